package com.garvavel.millionaire.trivia.visible;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the How to play page, which ships with the app as an asset.
 */
public class WebVisitActivity extends Activity {

   @Override
   protected void onCreate ( Bundle savedInstanceState ) {
      super.onCreate( savedInstanceState );
      WebView webView = new WebView( this );
      setContentView( webView );
      webView.loadUrl( "file:///android_asset/how_to_play.html" );
   }
}
