/*
 * Runs the game screen. It sizes tiles from the display, loads sounds, music and tile images, then
 * builds each level's board and its countdown. A daemon Timer lowers timeLeft once a second unless
 * paused and passes each tick to a main-thread Handler. That Handler refreshes the time text and
 * bar, plays the timeout sound at three seconds and asks the board view for the lost-level dialog
 * at zero. Hints and reshuffles are capped at three per level; they can be spent from the toolbar
 * buttons or the options dialog, which share the same counters.
 */
package evmelio.game.llk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabetix.game.linklink.R;
import com.pelrito.effect.TwinkleEffect;

import java.util.Timer;
import java.util.TimerTask;

import evmelio.game.llk.model.Board;
import evmelio.game.llk.model.ChartFactory;
import evmelio.game.llk.model.Solver;
import evmelio.game.llk.model.Tile;

import brabetix.game.ads.AdManager;

public class LinkLink extends Activity {
    LLKView board;
    GameSettings settings;
    TextView timeText;
    ProgressBar timeBar;
    TextView levelText;
    TextView hintCountText;
    TextView refreshCountText;
    FrameLayout mainLayout;
    private ImageView hintButton;
    private ImageView refreshButton;
    
    /**
     * level is the number shown and saved as a record. It is separate from Config.level, which
     * drives the board size and time budget. resetLevel puts both tool counts back to 3.
     */
    public int level=0, refreshesLeft=3, hintsLeft=3;
    /**
     * Written by resetLevel on the UI thread and decremented by the timer thread.
     */
    private int timeLeft;
    private Timer timer;
    
    private View.OnClickListener buttonListener=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(v==hintButton){
                SoundPlayer.playTool(getBaseContext());
                // The count drops before the button state is set, so a click at 1 uses the last
                // hint and leaves the button disabled at 0.
                hintsLeft--;
                hintCountText.setText(""+hintsLeft);
                Solver solver=new Solver(board.getChart());
                Tile[] hint=solver.findHint();
                board.showHints(hint);
                v.setEnabled(hintsLeft>0);
            }else if(v==refreshButton){
                SoundPlayer.playTool(getBaseContext());
                refreshesLeft--;
                refreshCountText.setText(""+refreshesLeft);
                board.getChart().shuffle();
                board.invalidate();
                v.setEnabled(refreshesLeft>0);
            }
        }
        
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings=new GameSettings(this);
        
        DisplayMetrics metrics=new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int bw=metrics.widthPixels;
        int bh=metrics.heightPixels;
        
        // Every branch picks nine columns. Only 240x400, 480x800 and 480x854 screens raise the
        // level cap to 10; all other sizes, unlisted ones included, get 8.
        if((bw==240&&bh==320)||(bw==480&&bh==640)){
            Config.columns=9;
            Config.maxLevel=8;
        }else if((bw==240&&bh==400)||(bw==480&&bh==800)){
            Config.columns=9;
            Config.maxLevel=10;
        }else if(bw==480&&bh==854){
            Config.columns=9;
            Config.maxLevel=10;
        }
        else{
        	Config.columns=9;
            Config.maxLevel=8;
        }
        
        // The margin is taken off both sides before dividing. On a 480 px wide screen (480 - 10) /
        // 9 = 52 px per tile, and 52 * 35 / 31 = 58 px high, keeping a 31:35 shape.
        Config.tileWidth=(metrics.widthPixels-Config.margin*2)/Config.columns;
        Config.tileHeight=Config.tileWidth*35/31;
        SoundPlayer.loadSounds(this.getBaseContext());
        SoundPlayer.startMusic(this);
        // TileImages renders at the tile size set above, so it must come after that calculation.
        // initViews must come before resetLevel, which writes into the views it finds.
        TileImages.loadTiles(this);
        initViews();
        resetLevel(true);
    }
    
    private void initViews(){
        this.setContentView(R.layout.main);
        board=(LLKView)this.findViewById(R.id.llk);
        timeText=(TextView)this.findViewById(R.id.txtGameTime);
        timeBar=(ProgressBar)this.findViewById(R.id.pbGameTime);
        levelText=(TextView)this.findViewById(R.id.txtGameLevel);
        hintCountText=(TextView)this.findViewById(R.id.txtHintTimesLeft);
        refreshCountText=(TextView)this.findViewById(R.id.txtRefleshTimesLeft);
        mainLayout=(FrameLayout)this.findViewById(R.id.layMain);
        hintButton=(ImageView)this.findViewById(R.id.btnHintTimesLeft);
        refreshButton=(ImageView)this.findViewById(R.id.btnRefleshTimesLeft);
        hintButton.setOnClickListener(buttonListener);
        refreshButton.setOnClickListener(buttonListener);
        
        // A daemon timer does not keep the process alive. The first tick comes one second after
        // the views are built, then every second.
        timer=new Timer(true);
        timer.schedule(ticker, 1000, 1000);
        
        AdManager.attachBanner((FrameLayout)this.findViewById(R.id.ad_layout));
    }
    
    /**
     * Turns two grid positions into pixel points on mainLayout and adds a twinkle at each. With
     * offsetX 5, tileWidth 52 and x1 3, the x value is 5 + 2*52 - 20.8 = 88.2, cut to 88. Unlike
     * x, the row index is not reduced by one.
     */
    public void showLink(int x1, int y1, int x2, int y2){
        // This height is added to each y and is 0 until the ad layout has been laid out.
        int adHeight = findViewById(R.id.ad_layout).getHeight();
        int x=(int) (board.offsetX + (x1-1)*Config.tileWidth - Config.tileWidth/2.5);
        int y=board.offsetY + y1*Config.tileHeight + adHeight - Config.tileHeight/2;
        TwinkleEffect.addTwinkle(mainLayout, new Point(x, y), this.getBaseContext(), Config.tileWidth*2, (int)(1.5*Config.tileWidth));
        x=(int) (board.offsetX + (x2-1)*Config.tileWidth - Config.tileWidth/2.5);
        y=board.offsetY + y2*Config.tileHeight + adHeight - Config.tileHeight/2;
        TwinkleEffect.addTwinkle(mainLayout, new Point(x, y), this.getBaseContext(), Config.tileWidth*2, (int)(1.5*Config.tileWidth));
        
    }
    
    /**
     * With createNew true, Config.level rises by 2 while it stays within maxLevel; with false, the
     * same Config.level is replayed. Both paths reset the time budget, tool counts and labels, and
     * build a fresh board.
     */
    public void resetLevel(Boolean createNew){
        hintButton.setEnabled(true);
        refreshButton.setEnabled(true);
        if(createNew){
            if(Config.level+2<=Config.maxLevel){
                Config.level+=2;
                // From level 4 the multiplier is 1 + 0.1*(level-1). With 9 columns, Config.level 4
                // and level 5 that gives 9*4*1.4 = 50.4, so 50 + 30 = 80 s. Below level 4 it is
                // 9*4*1.1 = 39.6, giving 39 + 30 = 69 s.
                if(level>=4)
                    timeLeft=(int)(Config.columns*Config.level*(1+0.1*(level-1)))+30;
                else
                    timeLeft=(int)(Config.columns*Config.level*1.1) +30;
            } else {
                // At the cap the time drops 5 s per level. For example, 9*8*1.8 = 129.6, giving
                // 129 + 30 = 159, minus 5*level. The next line raises it to columns*Config.level/4
                // (18 here) once it falls to that or below.
                timeLeft=(int)(Config.columns*Config.level*1.8)+30 -5*level;
                timeLeft=timeLeft>Config.columns*Config.level/4? timeLeft: Config.columns*Config.level/4;
            }
        } else {
            // These are the same formulas as the createNew path, but Config.level is not raised,
            // so a lost level replays with the same Config.level.
            if(Config.level<=Config.maxLevel){
                if(level>=4)
                    timeLeft=(int)(Config.columns*Config.level*(1+0.1*(level-1)))+30;
                else
                    timeLeft=(int)(Config.columns*Config.level*1.1) +30;
            } else {
                timeLeft=(int)(Config.columns*Config.level*1.8)+30 -5*level;
                timeLeft=timeLeft>Config.columns*Config.level/4? timeLeft: Config.columns*Config.level/4;
            }
        }

        // Max and progress both take the new budget, so the bar starts full. timeText is not set
        // here and shows the new value at the next tick.
        timeBar.setMax(timeLeft);
        timeBar.setProgress(timeLeft);
        
        refreshesLeft=3;
        hintsLeft=3;
        levelText.setText(getString(R.string.msgLevelPrefix)+level+getString(R.string.msgLevelPosfix));
        hintCountText.setText(""+hintsLeft);
        refreshCountText.setText(""+refreshesLeft);
        
        // Only the second argument changes between levels, growing by two each time createNew
        // raises Config.level. The last argument is one less than tileCount.
        Board chart=new Board(ChartFactory.generate(Config.columns+2,Config.level+2,Config.tileCount-1));
        // The new chart keeps being shuffled for as long as Solver.noMovesLeft reports true.
        while(Solver.noMovesLeft(chart)){
            chart.shuffle();
        }
        
        // The view receives the chart only once noMovesLeft has turned false.
        board.setChart(chart);
        board.invalidate();
    }
    
    /**
     * Called by the level dialog's Continue: a won level goes on to the next, bigger board, a lost
     * one is played again at the same size.
     */
    public void continueGame(Boolean won){
        resetLevel(won);
    }

    /**
     * Runs on the Timer's thread, so it touches no views and posts message 1 for the Handler
     * instead. The count freezes while paused and no message is sent once it reaches 0. Exceptions
     * are swallowed so that one failure does not end the Timer's thread.
     */
    TimerTask ticker=new TimerTask(){

        @Override
        public void run() {
            try{
                if(!paused&&timeLeft>0){
                    timeLeft--;
                    Message msg=new Message();
                    msg.what=1;
                    handler.sendMessage(msg);
                }
            }catch(Exception e){}
        }
        
    };

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * where views may be changed.
     */
    final Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try{
                if(msg.what==1){
                    updateTimer();
                    // timeLeft drops by one per message, so the timeout sound plays once as the
                    // count passes 3.
                    if(timeLeft==3){
                        SoundPlayer.playTimeout(getBaseContext());
                    }
                }
                super.handleMessage(msg);
            }catch(Exception e){
            }
        }
        
    };
    
    private void updateTimer() {
        try{
            timeText.setText(""+timeLeft);
            timeBar.setProgress(timeLeft);
            // The tick that reaches 0 is the last one sent until resetLevel sets a new budget, so
            // the lost dialog is requested once per countdown.
            if(timeLeft==0){
                board.showLevelDialog(false);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    
    private void showExitDialog(){

        AdManager.showInterstitial();

        final Dialog confirmDialog = new Dialog(this);
        confirmDialog.setContentView(R.layout.exit_dialog);
        confirmDialog.setTitle(getString(R.string.app_name));
        
        DisplayMetrics metrics=new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LinearLayout layMain=(LinearLayout)confirmDialog.findViewById(R.id.layMain);
        // Screens wider than 240 px widen the dialog to five sixths of the screen width: 480 px
        // gives 480 - 80 = 400.
        if(metrics.widthPixels>240){
            layMain.setMinimumWidth(metrics.widthPixels-metrics.widthPixels/6);
        }
        
        final Button btnConfirm=(Button)confirmDialog.findViewById(R.id.btnConfirm);
        final Button btnCancel=(Button)confirmDialog.findViewById(R.id.btnCancel);
        btnConfirm.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                SoundPlayer.stopMusic(getBaseContext());
                try{
                    // The timer is cancelled before finish so no further tick runs. System.exit
                    // then ends the whole process.
                    timer.cancel();
                }catch(Exception e){}
                finish();
                System.exit(0);
            }
            
        });
        btnCancel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
            
        });
        confirmDialog.show();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and asks for confirmation instead of closing the activity.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set while the activity is not in front, such as under the Pause screen; the timer task reads
     * it to stop the countdown.
     */
    public Boolean paused=false;

    /**
     * LLKView sets it when a touch finds the board cleared; the level dialog's Continue clears it.
     */
    public Boolean levelOver=false;
    
    @Override
    protected void onPause() {
        SoundPlayer.stopMusic(getBaseContext());
        paused=true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        paused=false;
        SoundPlayer.startMusic(getBaseContext());
        super.onResume();
    }

    public String getMaxLevelText(){
        int max=this.settings.prefs.prefs.getInt("maxLevel", 0);
        return getString(R.string.msgMaxLevelPrefix)+max+getString(R.string.msgMaxLevelPosfix);
    }
    
    public String getLevelText(Boolean saveTheMax){
        // The record only goes up: it is written only when the current level is higher than the
        // stored one.
        if(saveTheMax){
            int max=this.settings.prefs.prefs.getInt("maxLevel", 0);
            if(this.level>max){
                settings.prefs.setInt("maxLevel", this.level);
            }
        }
        return getString(R.string.msgLevelPrefix)+this.level+getString(R.string.msgLevelPosfix);
    }
    
    private void showSettings(){
        LayoutInflater inflater=this.getLayoutInflater();
        View v=inflater.inflate(R.layout.setting, null);
        final AlertDialog dialog=new AlertDialog.Builder(this).create();
        // show comes before setContentView because an AlertDialog installs its own layout when
        // first shown, which would replace content set earlier.
        dialog.show();
        dialog.getWindow().setContentView(v);
        
        final CheckBox cbMusic=(CheckBox) dialog.findViewById(R.id.cbEnableMusic);
        final CheckBox cbSound=(CheckBox) dialog.findViewById(R.id.cbEnableSound);
        // A second PrefStore over the same "config" preferences. The checkboxes default to on, as
        // in GameSettings.
        final PrefStore tmpPrefs = new PrefStore(this.getBaseContext());
        cbMusic.setChecked(tmpPrefs.prefs.getBoolean(getString(R.string.cfgEnableMusic), true));
        cbSound.setChecked(tmpPrefs.prefs.getBoolean(getString(R.string.cfgEnableSound), true));
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                tmpPrefs.setBoolean(getString(R.string.cfgEnableMusic), cbMusic.isChecked());
                tmpPrefs.setBoolean(getString(R.string.cfgEnableSound), cbSound.isChecked());
                // Config is updated before music restarts, so startMusic sees the new flag.
                // Stopping first ends playback when music has just been turned off.
                settings.applyPreferences(getBaseContext());
                SoundPlayer.stopMusic(getBaseContext());
                SoundPlayer.startMusic(getBaseContext());
                dialog.dismiss();
            }
        });
    }
    
    /**
     * dialog is the options dialog and is closed on either answer. OK sets both level counters to
     * 0, and resetLevel(true) then raises Config.level to 2 when maxLevel allows.
     */
    private void confirmNewGame(final AlertDialog dialog){
        new AlertDialog.Builder(LinkLink.this).setTitle(R.string.attention)
        .setMessage(R.string.newGameDesc).setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener(){ 
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog.dismiss();
            }
            }).setPositiveButton(R.string.btnOK, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog1, int which) {
                   //Restart
                    Config.level=0;level=0;
                    resetLevel(true);
                    board.invalidate();
                    dialog.dismiss();
                }
            }).show();
    }
    
    private void showOptions(){
        LayoutInflater inflater=this.getLayoutInflater();
        View v=inflater.inflate(R.layout.option, null);
        final AlertDialog dialog=new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(v);
        dialog.findViewById(R.id.btnNewGame).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
               confirmNewGame(dialog);
            }
        });
        final Button btnRearrange=(Button)dialog.findViewById(R.id.btnArrange);
        // These buttons show the remaining counts and are disabled at 0. Using them also updates
        // the toolbar labels and buttons, which share the same counters.
        btnRearrange.setEnabled(refreshesLeft>0);
        btnRearrange.setText(getString(R.string.opRerange)+"("+refreshesLeft+")");
        btnRearrange.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                SoundPlayer.playTool(getBaseContext());
                refreshesLeft--;
                refreshCountText.setText(""+refreshesLeft);
                refreshButton.setEnabled(refreshesLeft>0);
                board.getChart().shuffle();
                board.invalidate();
                dialog.dismiss();
            }
        });
        Button btnHint=(Button)dialog.findViewById(R.id.btnHint);
        btnHint.setEnabled(hintsLeft>0);
        btnHint.setText(getString(R.string.opHint)+"("+hintsLeft+")");
        btnHint.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                SoundPlayer.playTool(getBaseContext());
                hintsLeft--;
                hintCountText.setText(""+hintsLeft);
                hintButton.setEnabled(hintsLeft>0);
                Solver solver=new Solver(board.getChart());
                Tile[] hint=solver.findHint();
                board.showHints(hint);
                dialog.dismiss();
            }
            
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btnRecommend).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0 to 3 match the cases in onOptionsItemSelected, and the order argument lists
        // Option first.
        menu.add(0, 3, 0, R.string.menuOption);
        menu.add(0, 0, 1, R.string.menuSetting);
        menu.add(0, 1, 2, R.string.menuPause);
        menu.add(0, 2, 3, R.string.menuExit);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opening Pause sends this activity through onPause, which stops the music and freezes the
     * countdown until onResume.
     */
    private void openPause(){
        Intent i=new Intent();
        i.setClass(this, Pause.class);
        this.startActivity(i);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
        case 0:
            showSettings();
            break;
        case 1:
            openPause();
            break;
        case 2:
            showExitDialog();
            break;
        case 3:
            showOptions();
            break;
        }
        return true;
    }
}
