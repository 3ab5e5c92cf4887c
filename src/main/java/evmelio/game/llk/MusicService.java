/*
 * Plays the raw bg track on a loop while the service runs, and offers no binding. onStart creates
 * the player only once, so repeated starts keep a single track going; onDestroy stops and frees
 * it.
 */
package evmelio.game.llk;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.brabetix.game.linklink.R;

public class MusicService extends Service {
	private MediaPlayer player;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(player==null){
			player=MediaPlayer.create(this, R.raw.bg);
			player.setLooping(true);
			player.start();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		player.stop();
		player.release();
	}
}
