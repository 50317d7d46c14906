package com.torrelio.mobile.app.turval_2_0;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SMFragment extends ListFragment
{
  public class SMAdapter extends ArrayAdapter<SMItem>
  {
    public SMAdapter(Context context)
    {
      super(context, 0);
    }
  
    public View getView(int position, View recicledView, ViewGroup parent)
    {
      View menuElementView = recicledView;
      // Rows are inflated without a parent, so reuse relies on the recycled view; every field
      // below is rewritten each time because a recycled row still carries the previous item's
      // values.
      if (menuElementView == null) menuElementView = LayoutInflater.from(getContext()).inflate(R.layout.sm_row, null);
      // Configurar la url y la imagen
      menuElementView.setContentDescription(getItem(position).url);
      ImageView img = (ImageView)menuElementView.findViewById(R.id.row_icon);
      img.setImageResource(getItem(position).iconRes);
      // Configurar el texto
      TextView txt = (TextView)menuElementView.findViewById(R.id.row_title);
      txt.setText(getItem(position).tag);
      // Configurar el handler onClick
      SMFragment.SMListener l = new SMFragment.SMListener(getItem(position).url);
      menuElementView.setOnClickListener(l);
      // A recycled row may still show the selected look of the item it held before
      SMFragment.unselectElement(menuElementView, getContext().getResources());
      // Ya terminamos...
      return(menuElementView);
    }
  }
  
  public class SMItem
  {
    public int tag;
    public int iconRes;
    public String url;
    
    public SMItem(int t, int i, String u)
    {
      tag = t;
      iconRes = i;
      url = u;
    }
  }

  /**
   * Esta clase implementa la respuesta a los clic en el menu superior.
   * Los items cuyo url comience con "http://", "https://" o "file://" son ejecutados en el WebView y los
   * demás se envían como JavaScript.
   * Luego de cada clic en el menu se oculta todo el menu para mostrar solamente el contenido.
   *
   */
  public class SMListener implements View.OnClickListener
  {
    // Datos
    public String url = null;
      
    // Constructores
    public SMListener(String u)
    {
      url = u;
    }
    
    // Acciones
    public void onClick(View v)
    {
      // 1ro: Determinar si es una url o JavaScript y ejecutar la acción adecuada
      if (url.startsWith("file://") || url.startsWith("http://") || url.startsWith("https://"))
      {
        // Es un Url -> Lo cargo
        parentActivity.getMenu().showContent();
        // The waiting dialog is shown only for real page loads; JavaScript actions below run
        // without it.
        parentActivity.waitingDlg.showWaitingDialog("Cargando...");
        parentActivity.getCwv().loadUrl(url);
      }
      else
      {
        // No es un Url -> Lo mando a ejecutar
        parentActivity.getMenu().showContent();
        parentActivity.getCwv().sendJavascript(url);
      }
      // 2do: Poner la imagen en pressed y los textos en Solid
      SMFragment.selectElement(v, getResources());
    }
  }

  // Variables de la Clase
  protected MainActivity parentActivity = null;
  protected SMAdapter adapter = null;
  protected ArrayList<SMItem> items = null;
  
  // Métodos
  public void setParentActivity(MainActivity activity)
  {
    parentActivity = activity;
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.sm_list, null);
  }

  /**
   * The adapter is reused if already set; items added with addMenuElement before this point are
   * copied in here while it is empty, later additions are not.
   */
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // A kept adapter already holds the items, so they are not added a second time.
    if (adapter == null)
      adapter = new SMAdapter(getActivity());
    if (items != null && adapter.isEmpty())
      for(SMItem i : items)
        adapter.add(i);
    setListAdapter(adapter);
  }
  
  /**
   * Must be called before onActivityCreated to appear in the list; duplicates are kept.
   */
  public void addMenuElement(int i, int r, String u)
  {
    if (items == null)
      items = new ArrayList<SMItem>();
    items.add(new SMItem(i, r, u));
  }

  /**
   * Esta función recibe un listview de un layout y lo pone en estado "Seleccionado" en el button en que
   * quedó el menú. Para "seleccionar" se usa la url pasada en lugar del "tag" del elemento.
   *
   * @param lv El ListView de menú al cual le desactivo los elementos que no lo están.
   * @param url La url de la página que estamos cargando.
   */
  public static void selectElement(ListView lv, String url, Resources r)
  {
    View v = null;
    // Only children currently attached are visited, so off-screen rows keep whatever state they
    // had.
    for(int x = 0; x < lv.getChildCount(); x++)
    {
      // Determino si lo que estoy por deseleccionar no viene a ser el elemento que acaban de seleccionar.
      // En ese caso, no lo deseleccionaría para evitar que quede titubeando al seleccionar (oculta-muestra).
      // De todos modos igual lo tengo que "poner en seleccionado", lo hago independientemente del estado
      // anterior.
      v = lv.getChildAt(x);
      if (url.contains(v.getContentDescription()))
        SMFragment.selectElement(v, r);
      else
        SMFragment.unselectElement(v, r);
    }
  }
  
  /**
   * Clears every visible row of the parent ListView first, so after this call only v shows the
   * selected look; v must be a direct child of a ListView.
   */
  public static void selectElement(View v, Resources r)
  {
    ListView lv = (ListView)v.getParent();
    View ev = null;
    for(int x = 0; x < lv.getChildCount(); x++)
    {
      ev = lv.getChildAt(x);
      unselectElement(ev, r);
    }
    // Ahora pongo el elemento actual en seleccionado
    // - Pongo la imagen en highlighted
    ImageView img;
    img = (ImageView)v.findViewById(R.id.row_motive);
    img.setBackgroundColor(r.getColor(R.color.sm_rowmotive_sel));
    TextView txt = (TextView)v.findViewById(R.id.row_title);
    txt.setTextColor(r.getColor(R.color.sm_textcolor_sel));
    img = (ImageView)v.findViewById(R.id.row_icon);
    // Level 1 picks the highlighted state of the icon drawable; unselectElement resets it to level
    // 0.
    img.setImageLevel(1);
    v.setBackgroundColor(r.getColor(R.color.sm_listbackground_sel));
  }
  
  public static void unselectElement(View v, Resources r)
  {
    ImageView img = (ImageView)v.findViewById(R.id.row_motive);
    img.setBackgroundColor(r.getColor(R.color.sm_rowmotive));
    TextView txt = (TextView)v.findViewById(R.id.row_title);
    txt.setTextColor(r.getColor(R.color.sm_textcolor));
    img = (ImageView)v.findViewById(R.id.row_icon);
    img.setImageLevel(0);
    v.setBackgroundColor(r.getColor(R.color.sm_listbackground));
  }
}
