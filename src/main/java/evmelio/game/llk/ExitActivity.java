/*
 * Confirms quitting the game: the confirm button releases sounds and ends the process, while the
 * cancel button and Back only close this screen.
 */
package evmelio.game.llk;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.brabetix.game.linklink.R;

public class ExitActivity extends Activity {
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.exit_dialog);
		
        Button btnConfirm = (Button)findViewById(R.id.btnConfirm);
        Button btnCancel = (Button)findViewById(R.id.btnCancel);
        
        
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);		
		// Each button gets a quarter of the screen width, e.g. 270 px on a 1080 px screen.
		btnConfirm.getLayoutParams().width = metric.widthPixels / 4;
		btnCancel.getLayoutParams().width = metric.widthPixels / 4;
         
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPlayer.release(getBaseContext());
				// System.exit ends the whole process, not just this activity, so sounds are
				// released before it.
				System.exit(0);
			}
        });        
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
        });
	}
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Back acts like cancel and is consumed here.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		finish();
    		return true;
    	}
    	else
    	{
    		return super.onKeyDown(keyCode, event);
    	}
    }
}
