/*
 * Settings screen that loads the stored sound volume, animation switch and sound switch from
 * Preferences into their controls and writes each change back at once. Each listener is attached
 * only after the stored value is shown, so filling in the controls writes nothing back. The back
 * button closes the screen and the how-to-play button opens WebVisitActivity. Focus is put on the
 * back button whenever the screen resumes or its window gains focus.
 */
package com.garvavel.millionaire.trivia.visible;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.garvavel.millionaire.trivia.R;
import com.garvavel.millionaire.trivia.utility.Logger;
import com.garvavel.millionaire.trivia.utility.Preferences;

public class SettingsActivity extends Activity {

   @Override
   protected void onCreate ( Bundle savedInstanceState ) {
      super.onCreate( savedInstanceState );
      setContentView( R.layout.activity_settings );
      //Volume
      AppCompatSeekBar sbVolume = findViewById( R.id.sbVolume );
      // Preferences keeps the volume as a fraction while the bar uses whole steps, so it is scaled
      // by 100: a stored 0.35 shows as progress 35.
      sbVolume.setProgress( Math.round( Preferences.getSoundVolume(this)*100 ) );
      sbVolume.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener( ) {
         @Override
         public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
            // Reverses the scaling with floating division, so progress 35 saves 0.35; this runs on
            // every step of a drag, not only on release.
            Preferences.setSoundVolume( SettingsActivity.this, (float) ( progress/100.0 ) );
         }

         @Override
         public void onStartTrackingTouch( SeekBar seekBar ) {

         }

         @Override
         public void onStopTrackingTouch( SeekBar seekBar ) {

         }
      } );

      //Animations toggle
      ToggleButton tbAnimationsEnabled = findViewById( R.id.btnAnimationsEnabled );
      tbAnimationsEnabled.setChecked( Preferences.isAnimationsOn(this) );
      tbAnimationsEnabled.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener( ) {
         @Override
         public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
            Preferences.setAnimationsOn( SettingsActivity.this, isChecked );
         }
      } );

      ToggleButton tbAudioEnabled = findViewById( R.id.btnAudioEnabled );
      tbAudioEnabled.setChecked( Preferences.isSoundOn(this) );
      tbAudioEnabled.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener( ) {
         @Override
         public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
            Preferences.setSoundOn( SettingsActivity.this, isChecked );
         }
      } );

      View btnBack = findViewById( R.id.btnBack );
      btnBack.setOnClickListener( new View.OnClickListener( ) {
         @Override
         public void onClick( View v ) {
            finish();
         }
      } );
      findViewById( R.id.btnHowToPlay ).setOnClickListener( new View.OnClickListener( ) {
         @Override
         public void onClick( View view ) {
            // The toggle view's context is used as the Intent's source, and no extras are passed.
            Intent intent = new Intent( tbAudioEnabled.getContext(), WebVisitActivity.class );
            startActivity( intent );
         }
      } );
   }

   @Override
   public void onResume( ) {
      super.onResume( );
      try {
         // Focus lands on the back button each time the screen resumes; any exception here is only
         // printed and does not stop the screen.
         findViewById( R.id.btnBack ).requestFocus();
      } catch ( Exception e ) {
         e.printStackTrace();
      }
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      Logger.log( "onWindowFocusChanged" );
      try {
         findViewById( R.id.btnBack ).requestFocus();
      } catch ( Exception e ) {
         e.printStackTrace();
      }
   }
}
