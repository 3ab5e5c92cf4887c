/*
 * Shows the pause layout with a ClockView set to the GMT+8:00 zone, added to clockLayout at its
 * wrapped size. Back or a touch anywhere finishes the activity and returns to the game screen
 * underneath. There, onResume clears paused and starts the music again.
 */
package evmelio.game.llk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.brabetix.game.linklink.R;

public class Pause extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pause);
       
        ClockView clock = new ClockView(this, "GMT+8:00");
        ((LinearLayout)this.findViewById(R.id.clockLayout)).addView(clock,
             new  LinearLayout.LayoutParams (
             LinearLayout.LayoutParams. WRAP_CONTENT,
             LinearLayout.LayoutParams. WRAP_CONTENT));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.finish();
        return true;
    }
}
