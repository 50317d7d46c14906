/*
 * Builds the contents of a marker's info window as a horizontal row: the marker's own icon, its
 * title rendered from HTML and a right-arrow image. getInfoWindow returns null, so the map keeps
 * its default window frame and asks getInfoContents for the inner view. The icon path is read back
 * from the marker snippet, which GMActivity fills with the marker's JSON. The title width is
 * capped from the display width.
 */
package com.veldetra.plugins.gmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GMInfo implements GoogleMap.InfoWindowAdapter {
	private static final String LOG_TAG = "GMInfo";
	
	LayoutInflater inflater = null;

	/**
	 * The inflater is used only to reach its Context, which supplies system services and assets.
	 */
	GMInfo(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return(null);
	}

	@Override
	public View getInfoContents(Marker marker) {
		return(render(marker));
	}

	private View render(Marker marker) {
		Context ctx = this.inflater.getContext();
        
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        
        Display display = wm.getDefaultDisplay();
        
        // The row may use 85% of the screen width, at most 600 pixels. For example, 480 gives 408
        // and 800 gives 600.
        int width = (int) (display.getWidth() * 0.85);
        if(width > 600){
        	width = 600;
        }
		LinearLayout info = new LinearLayout(ctx);
		info.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		imgParams.gravity = Gravity.CENTER_VERTICAL;
		
		LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		txtParams.setMargins(10,0,10,0);
		txtParams.gravity = Gravity.CENTER_VERTICAL;
		
		try{
			// If the snippet is not valid JSON, lacks imageURL, or the asset cannot be opened, the
			// icon is left out but the title and arrow are still shown.
			JSONObject obj = new JSONObject(marker.getSnippet());
			
			ImageView icon = new ImageView(ctx);
			InputStream bitmap = ctx.getAssets().open(obj.getString("imageURL"));
            Bitmap bit = BitmapFactory.decodeStream(bitmap);
            bitmap.close();
			icon.setImageBitmap(bit);
			icon.setLayoutParams(imgParams);
			info.addView(icon);
		}
		catch(JSONException e){
			Log.e(LOG_TAG, "Error al obtener la imagen ('imageURL') del json [" + marker.getSnippet() + "]", e);
		} 
		catch (IOException e) {
			Log.e(LOG_TAG, "Error al obtener la imagen ('imageURL') del json [" + marker.getSnippet() + "]", e);
		}

		TextView tTittle = new TextView(ctx);
		tTittle.setTextColor(Color.BLACK);
		tTittle.setTextSize(18);
		tTittle.setText(Html.fromHtml(marker.getTitle()));
		// 100 pixels are kept for the icon and arrow, e.g. a 408 row width allows a 308-pixel
		// title.
		tTittle.setMaxWidth(width - 100);
		tTittle.setLayoutParams(txtParams);
		info.addView(tTittle);
		
		// A missing arrow asset is only logged, and the window then shows the icon and title
		// alone.
		try{
			ImageView arrow = new ImageView(ctx);
			InputStream bitmap = ctx.getAssets().open("www/res/maps/rigth_arrow_48.png");
            Bitmap bit = BitmapFactory.decodeStream(bitmap);
            bitmap.close();
            arrow.setImageBitmap(bit);
			arrow.setLayoutParams(imgParams);
			info.addView(arrow);
		}
		catch (IOException e) {
			Log.e(LOG_TAG, "Error al obtener la flecha derecha: ", e);
		}

		return(info);
	}
	
	/**
	 * Returns the pixel width of text at a size in density-independent units scaled by screen
	 * density. For example, size 18 at density 2 measures with a 36-pixel font.
	 */
	protected float getTextSize(Context ctx, int textSize, CharSequence text){
		float densityMultiplier = ctx.getResources().getDisplayMetrics().density;        
		
		float scaledPx = textSize * densityMultiplier;
		Paint paint = new Paint();
		
		paint.setTextSize(scaledPx);
		return paint.measureText(
                text, 
                0, 
                text.length());
	}
}
