/*
 * Drives the LinkLink activity through Robolectric and checks each feature from the screen
 * outward: the first board, linking, shuffles, the countdown, hints, refreshes, menus and dialogs,
 * pause, music, sound effects, ads and the twinkle effect. A fresh activity is built before every
 * test. Private fields are reached by reflection, the main looper is advanced by hand with idle,
 * and boards are swapped for small fixed charts so that routes are predictable.
 */
package evmelio.game.llk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabetix.game.linklink.R;
import com.google.android.gms.ads.AdView;
import com.pelrito.effect.TwinkleEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;

import brabetix.game.TheApp;
import brabetix.game.ads.AdManager;
import evmelio.game.llk.model.Board;
import evmelio.game.llk.model.ModelTest;
import evmelio.game.llk.model.Solver;
import evmelio.game.llk.model.Tile;

/** One test a job of shared/JOBS.md, run through the app as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private ActivityController<LinkLink> controller;
    private LinkLink game;
    private LLKView view;
    /**
     * startShowsTheFirstBoard checks that this is the app's own TheApp class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Config.level is static and survives earlier tests, so it is reset before the activity is
        // built, and every test begins at level 0.
        Config.level = 0;
        // setup() runs create, start and resume and makes the window visible.
        controller = Robolectric.buildActivity(LinkLink.class).setup();
        game = controller.get();
        // The countdown is driven through its own ticker below, not by the wall clock.
        ((Timer) field(LinkLink.class, "timer").get(game)).cancel();
        view = game.findViewById(R.id.llk);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that class itself; static fields are then
        // read with get(null).
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void idle(long millis) {
        // The main looper is paused in Robolectric tests, so delayed work runs only when its clock
        // is moved; idle(0) runs just what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void touch(int action, int x, int y) {
        // Aims at the centre of board cell (x, y), with cell x = 1 starting at offsetX; for tiles
        // w px wide, cell (3, 1) is at offsetX + 2w + w/2.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                view.offsetX + (x - 1) * Config.tileWidth + Config.tileWidth / 2,
                view.offsetY + (y - 1) * Config.tileHeight + Config.tileHeight / 2, 0));
    }

    private void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private Board chart(int[]... rows) {
        // Replaces the view's board with one built from fixed rows; the tests address entry i of
        // the k-th array as cell (i + 1, k + 1).
        Board board = ModelTest.board(rows);
        view.setChart(board);
        return board;
    }

    private static ShadowSoundPool sounds() throws Exception {
        // The SoundPool sits in a static private field of SoundPlayer, and its shadow records
        // every resource played until clearPlayed.
        return shadowOf((SoundPool) field(SoundPlayer.class, "pool").get(null));
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private AlertDialog menu(int item) {
        // The tests use item 0 for settings, 1 for pause, 2 for exit and 3 for the options dialog;
        // the newest AlertDialog is the one the item opened.
        shadowOf(game).getOptionsMenu().performIdentifierAction(item, 0);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheFirstBoard() throws Exception {
        assertTrue(app instanceof TheApp);
        Board board = view.getChart();
        // The first board is 11 by 4 with the ring, which leaves a 9 by 2 field of tiles, all
        // filled and with at least one move.
        assertEquals(11, board.columns);
        assertEquals(4, board.rows);
        for (int x = 0; x < 11; x++)
            assertTrue(board.getTile(x, 0).isEmpty() && board.getTile(x, 3).isEmpty());
        for (int x = 1; x <= 9; x++)
            assertFalse(board.getTile(x, 1).isEmpty() || board.getTile(x, 2).isEmpty());
        assertFalse(Solver.noMovesLeft(board));
        // Nine tile columns share the 320 px width, less a margin on each side.
        assertEquals((320 - 2 * Config.margin) / 9, Config.tileWidth);
        assertEquals("Level 0", text(R.id.txtGameLevel));
        assertEquals("3", text(R.id.txtHintTimesLeft));
        assertEquals("3", text(R.id.txtRefleshTimesLeft));
        ProgressBar bar = game.findViewById(R.id.pbGameTime);
        // Level 0 gives 49 seconds, and the bar starts full.
        assertEquals(49, bar.getMax());
        assertEquals(49, bar.getProgress());
        assertTrue(((FrameLayout) game.findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdView);
        // Type 35 has a tile image; type 0, the empty cell, has none.
        assertNotNull(TileImages.getTileBitmap(35));
        assertNull(TileImages.getTileBitmap(0));
        // Starting the game also starts the music service, found here by its action.
        assertEquals("evmelio.game.music.llk", shadowOf(app).getNextStartedService().getAction());
        // One tick takes a second off, but the label changes only after idle(0) runs what the tick
        // posted.
        game.ticker.run();
        idle(0);
        assertEquals("48", text(R.id.txtGameTime));
    }

    @Test
    public void linkTwoTiles() throws Exception {
        // Rows y = 1..3 hold 1 2 3 2 / 4 5 6 4 / 7 5 6 7, so cells (2,1) and (4,1) are both 2 with
        // the 3 between them.
        Board board = chart(new int[] { 1, 2, 3, 2 }, new int[] { 4, 5, 6, 4 }, new int[] { 7, 5, 6, 7 });
        FrameLayout main = game.findViewById(R.id.layMain);
        // Effects are added as children of layMain, so this count shows how many a link starts.
        int effects = main.getChildCount();

        tap(1, 1);
        tap(1, 1); // the selected tile again clicks
        assertTrue(sounds().wasResourcePlayed(R.raw.click));
        tap(2, 1); // another type takes the selection
        tap(4, 1); // the same type, two turns round the top ring
        assertTrue(sounds().wasResourcePlayed(R.raw.match));
        // A link adds two children at once but clears its tiles only after a delay, and 150 ms is
        // enough here.
        assertEquals(effects + 2, main.getChildCount());
        assertFalse(board.getTile(2, 1).isEmpty());
        idle(150);
        assertTrue(board.getTile(2, 1).isEmpty() && board.getTile(4, 1).isEmpty());

        sounds().clearPlayed();
        // (1,1) still holds the 1 and (1,3) the 7, so (1,2) can leave only to the left, and no
        // route with two turns reaches (4,2).
        tap(1, 2);
        tap(4, 2); // the same type, but no route: the selection stays on (1, 2)
        tap(1, 2);
        assertTrue(sounds().wasResourcePlayed(R.raw.click));
        assertFalse(sounds().wasResourcePlayed(R.raw.match));
        assertFalse(board.getTile(4, 2).isEmpty());

        sounds().clearPlayed();
        // Only the press selects; moving and releasing over the other 7 doesn't link.
        touch(MotionEvent.ACTION_DOWN, 1, 3);
        touch(MotionEvent.ACTION_MOVE, 4, 3); // a drag to the other 7 links nothing
        touch(MotionEvent.ACTION_UP, 4, 3);
        idle(150);
        assertFalse(sounds().wasResourcePlayed(R.raw.match));
        assertFalse(board.getTile(4, 3).isEmpty());
        tap(4, 3); // the press selected (1, 3)
        // (4,3) then links with (1,3) round the bottom ring.
        assertTrue(sounds().wasResourcePlayed(R.raw.match));
    }

    @Test
    public void stuckBoardIsShuffledAfterATouch() {
        Board board = chart(new int[] { 1, 2 }, new int[] { 2, 1 });
        // The two 1s sit diagonally with a 2 on each corner, and every two-turn route runs into a
        // 2, so no move is left.
        assertTrue(Solver.noMovesLeft(board));
        tap(1, 1);
        // One touch must leave a linkable pair while the counts of each type stay unchanged.
        assertFalse(Solver.noMovesLeft(board));
        assertArrayEquals(new int[] { 12, 2, 2, 0, 0, 0, 0, 0, 0, 0 }, ModelTest.counts(board));
    }

    private Dialog winLevel() {
        // A single adjacent pair of 7s: linking it clears the board, and 150 ms later the level
        // dialog is the newest dialog.
        chart(new int[] { 7, 7 });
        tap(1, 1);
        tap(2, 1);
        idle(150);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void winALevel() throws Exception {
        idle(0); // the first interstitial arrives
        Dialog dialog = winLevel();
        assertTrue(sounds().wasResourcePlayed(R.raw.win));
        // So far no line says an interstitial was missing, because idle(0) let the first one load.
        assertEquals(0, notLoaded());
        assertEquals("Level 0", dialogText(dialog, R.id.txtLevelTitle));
        assertEquals(":)", dialogText(dialog, R.id.txtLevelFace));
        assertEquals(app.getString(R.string.msgLevelSuccess), dialogText(dialog, R.id.txtLevelDesc));
        // A hint spent before Continue does not carry over; the next level starts again with 3.
        game.findViewById(R.id.btnHintTimesLeft).performClick();
        dialog.findViewById(R.id.btnContinue).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Level 1", text(R.id.txtGameLevel));
        // Level 1 adds two rows and 20 seconds: 6 rows with the ring, and 69 s.
        assertEquals(6, view.getChart().rows);
        assertEquals("3", text(R.id.txtHintTimesLeft));
        ProgressBar bar = game.findViewById(R.id.pbGameTime);
        assertEquals(69, bar.getMax());
        assertEquals(69, bar.getProgress());

        dialog = winLevel();
        // Reaching level 1 stores it as the best level in the "config" preferences.
        assertEquals(1, app.getSharedPreferences("config", 0).getInt("maxLevel", 0));
        assertEquals("Best level: 1", dialogText(dialog, R.id.txtMaxLevel));
        // Levels 2 to 4 are won the same way, which leaves level 4's dialog open for the Continue
        // below.
        for (int level = 2; level < 5; level++) {
            dialog.findViewById(R.id.btnContinue).performClick();
            dialog = winLevel();
        }
        dialog.findViewById(R.id.btnContinue).performClick();
        assertEquals(10, view.getChart().rows); // the cap on this screen: 8 rows of tiles
        game.level = 32;
        game.continueGame(true); // at the cap a level has 5 s less, but never under 9*8/4 s
        // 9 * 8 / 4 = 18, so level 32 lands on the floor.
        assertEquals(18, bar.getMax());
    }

    @Test
    public void countdownEndsInTheFailDialog() throws Exception {
        // A tick while the activity is paused leaves the time label empty.
        controller.pause();
        game.ticker.run();
        idle(0);
        assertEquals("", text(R.id.txtGameTime));
        controller.resume();

        // 49 ticks count 49 down to 0; the last one plays the timeout sound once and opens the
        // fail dialog.
        for (int i = 0; i < 49; i++) {
            game.ticker.run();
            idle(0);
        }
        assertEquals("0", text(R.id.txtGameTime));
        assertEquals(1, sounds().getResourcePlaybacks(R.raw.timeout).size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(":(", dialogText(dialog, R.id.txtLevelFace));
        assertEquals(app.getString(R.string.msgLevelFail), dialogText(dialog, R.id.txtLevelDesc));
        // Continue after a fail replays level 0 on a new 4-row board with full time.
        dialog.findViewById(R.id.btnContinue).performClick();
        assertEquals(4, view.getChart().rows);
        assertEquals("Level 0", text(R.id.txtGameLevel));
        assertEquals(49, ((ProgressBar) game.findViewById(R.id.pbGameTime)).getProgress());
    }

    @Test
    public void hintOutlinesALinkablePairTwice() throws Exception {
        // hintCells is static and read with get(null); it holds the pair while the pair is
        // outlined and null between outlines.
        Field hints = field(LLKView.class, "hintCells");
        View button = game.findViewById(R.id.btnHintTimesLeft);
        button.performClick();
        Tile[] pair = (Tile[]) hints.get(null);
        assertTrue(view.getChart().findRoute(pair[0], pair[1]).found());
        assertEquals(pair[0].getType(), pair[1].getType());
        assertTrue(sounds().wasResourcePlayed(R.raw.tool));
        // The outline blinks: off at 1 s, the same pair back at 1.5 s, off again at 2.5 s.
        idle(1000);
        assertNull(hints.get(null));
        idle(500);
        assertSame(pair, hints.get(null));
        idle(1000);
        assertNull(hints.get(null));

        // Hints count down from 3: the button used one, the options dialog's Hint uses one more,
        // and the last click leaves 0 and disables the button.
        menu(3).findViewById(R.id.btnHint).performClick();
        assertEquals("1", text(R.id.txtHintTimesLeft));
        button.performClick();
        assertEquals("0", text(R.id.txtHintTimesLeft));
        assertFalse(button.isEnabled());
    }

    @Test
    public void refreshShufflesTheRemainingTiles() throws Exception {
        // One row of tiles with cell (2,1) empty; each type from 1 to 7 appears twice.
        Board board = chart(new int[] { 1, 0, 2, 3, 1, 2, 4, 5, 6, 7, 3, 4, 5, 6, 7 });
        View button = game.findViewById(R.id.btnRefleshTimesLeft);
        String before = layout(board);
        button.performClick();
        assertTrue(sounds().wasResourcePlayed(R.raw.tool));
        // The row's types must move, while the empty cell stays empty and both 7s remain.
        assertFalse(before.equals(layout(board)));
        assertTrue(board.getTile(2, 1).isEmpty());
        assertEquals(2, ModelTest.counts(board)[7]);
        // Refreshes also count down from 3: the button, the options dialog's Rearrange, then the
        // button again, after which it is disabled.
        menu(3).findViewById(R.id.btnArrange).performClick();
        button.performClick();
        assertEquals("0", text(R.id.txtRefleshTimesLeft));
        assertFalse(button.isEnabled());
    }

    private static String layout(Board board) {
        // Lists the types of row 1 across every column, ring included, so two layouts can be
        // compared as strings.
        StringBuilder s = new StringBuilder();
        for (int x = 0; x < board.columns; x++) s.append(board.getTile(x, 1).getType()).append(',');
        return s.toString();
    }

    @Test
    public void optionsShowCountsAndStartANewGame() {
        // Three hints use up the allowance, so the options dialog shows Hint(0) disabled while
        // Rearrange keeps 3.
        game.findViewById(R.id.btnHintTimesLeft).performClick();
        game.findViewById(R.id.btnHintTimesLeft).performClick();
        game.findViewById(R.id.btnHintTimesLeft).performClick();
        AlertDialog options = menu(3);
        Button hint = options.findViewById(R.id.btnHint);
        assertEquals("Hint(0)", hint.getText().toString());
        assertFalse(hint.isEnabled());
        Button arrange = options.findViewById(R.id.btnArrange);
        assertEquals("Rearrange(3)", arrange.getText().toString());
        assertTrue(arrange.isEnabled());
        options.findViewById(R.id.btnCancel).performClick();
        assertFalse(options.isShowing());
        options = menu(3);
        // Recommend also closes the options dialog.
        options.findViewById(R.id.btnRecommend).performClick();
        assertFalse(options.isShowing());

        // A win is passed through the level dialog so that New game has a higher level to reset.
        view.showLevelDialog(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue).performClick();
        assertEquals("Level 1", text(R.id.txtGameLevel));
        options = menu(3);
        options.findViewById(R.id.btnNewGame).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.newGameDesc), shadowOf(confirm).getMessage().toString());
        // Confirming New game restarts at level 0 with the first board size and a fresh hint
        // count.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(options.isShowing());
        assertEquals("Level 0", text(R.id.txtGameLevel));
        assertEquals(4, view.getChart().rows);
        assertEquals("3", text(R.id.txtHintTimesLeft));
    }

    @Test
    public void settingsSaveAndApplyTheSwitches() {
        AlertDialog dialog = menu(0);
        CheckBox music = dialog.findViewById(R.id.cbEnableMusic);
        CheckBox sound = dialog.findViewById(R.id.cbEnableSound);
        assertTrue(music.isChecked() && sound.isChecked());
        // Cancel drops the change: Config keeps sound on, and the next dialog shows the box
        // checked.
        sound.setChecked(false);
        dialog.findViewById(R.id.btnCancel).performClick();
        assertTrue(Config.soundEnabled);

        dialog = menu(0);
        assertTrue(((CheckBox) dialog.findViewById(R.id.cbEnableSound)).isChecked());
        ((CheckBox) dialog.findViewById(R.id.cbEnableSound)).setChecked(false);
        // Cleared so that the next started service seen is the one that OK causes.
        shadowOf(app).clearStartedServices();
        // OK saves the sound switch under the cfgEnableSound string in the "config" preferences,
        // applies it to Config and restarts the music service, leaving music on.
        dialog.findViewById(R.id.btnOK).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(app.getSharedPreferences("config", 0).getBoolean(app.getString(R.string.cfgEnableSound), true));
        assertFalse(Config.soundEnabled);
        assertTrue(Config.musicEnabled);
        assertEquals("evmelio.game.music.llk", shadowOf(app).getNextStoppedService().getAction());
        assertEquals("evmelio.game.music.llk", shadowOf(app).getNextStartedService().getAction());
        assertFalse(((CheckBox) menu(0).findViewById(R.id.cbEnableSound)).isChecked());
    }

    @Test
    public void pauseShowsAClockAndHoldsTheCountdown() throws Exception {
        // Item 1 starts the Pause activity, and pausing the controller marks the game as paused.
        shadowOf(game).getOptionsMenu().performIdentifierAction(1, 0);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Pause.class.getName(), intent.getComponent().getClassName());
        controller.pause();
        assertTrue(game.paused);

        // The Pause screen is built from the intent the game sent.
        ActivityController<Pause> paused = Robolectric.buildActivity(Pause.class, intent).setup();
        Pause pause = paused.get();
        LinearLayout clock = pause.findViewById(R.id.clockLayout);
        ClockView face = (ClockView) clock.getChildAt(0);
        // The clock face redraws itself every second.
        shadowOf(face).clearWasInvalidated();
        idle(1000);
        assertTrue(shadowOf(face).wasInvalidated());
        List<Float> turns = new ArrayList<>();
        TimeZone local = TimeZone.getDefault();
        // The default zone is GMT while the face draws, and the hour is checked against GMT+8, so
        // the assert passes only if the face keeps to GMT+8.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        try {
            face.draw(new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)) {
                @Override
                public void rotate(float degrees) {
                    turns.add(degrees);
                    super.rotate(degrees);
                }
            });
        } finally {
            TimeZone.setDefault(local);
        }
        // The first rotation is read as the hour hand, at 30 degrees per hour on a 12-hour face.
        assertEquals(Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.HOUR), (int) (turns.get(0) / 30));
        // A touch closes the pause screen, and destroying it removes the ticker from the face's
        // handler.
        pause.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(pause.isFinishing());
        paused.destroy();
        assertFalse(face.handler.hasCallbacks((Runnable) field(ClockView.class, "ticker").get(face)));
        // The back key also closes it, and resuming the game clears paused.
        Pause again = Robolectric.buildActivity(Pause.class, intent).setup().get();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        controller.resume();
        assertFalse(game.paused);
    }

    @Test
    public void exitDialogFromBackAndMenu() {
        // Back opens the exit dialog; Cancel closes it, and menu item 2 opens it again without
        // finishing the game.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btnConfirm));
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(game).getOptionsMenu().performIdentifierAction(2, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void exitScreenButtonsAndBack() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        Button confirm = exit.findViewById(R.id.btnConfirm);
        // Each button is a quarter of the 320 px width.
        assertEquals(320 / 4, confirm.getLayoutParams().width);
        assertEquals(320 / 4, exit.findViewById(R.id.btnCancel).getLayoutParams().width);
        exit.findViewById(R.id.btnCancel).performClick();
        assertTrue(exit.isFinishing());
        ExitActivity back = Robolectric.buildActivity(ExitActivity.class).setup().get();
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
    }

    @Test
    public void musicLoopsOnceAndFollowsThePause() throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        // The package manager resolves the started intent to MusicService.
        ResolveInfo service = app.getPackageManager().resolveService(started, 0);
        assertEquals(MusicService.class.getName(), service.serviceInfo.name);

        // ShadowMediaPlayer needs media info for the background track's resource URI, here 2400 ms
        // long, before the service can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.bg),
                new ShadowMediaPlayer.MediaInfo(2400, 0));
        MusicService music = Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1).get();
        MediaPlayer player = (MediaPlayer) field(MusicService.class, "player").get(music);
        // A second start command keeps the same player, which loops and plays.
        music.onStartCommand(started, 0, 2);
        assertSame(player, field(MusicService.class, "player").get(music));
        assertTrue(player.isLooping() && player.isPlaying());

        // Pausing the game stops the service and resuming starts it again, unless music is
        // switched off.
        controller.pause();
        assertEquals(started.getAction(), shadowOf(app).getNextStoppedService().getAction());
        shadowOf(app).clearStartedServices();
        controller.resume();
        assertEquals(started.getAction(), shadowOf(app).getNextStartedService().getAction());
        Config.musicEnabled = false;
        controller.pause().resume();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void soundEffectsOnlyWhileSoundIsOn() throws Exception {
        chart(new int[] { 1, 2, 1 });
        // The first tap only selects without a click; tapping the selected tile again clicks, and
        // only while sound is on.
        tap(1, 1);
        Config.soundEnabled = false;
        tap(1, 1);
        assertFalse(sounds().wasResourcePlayed(R.raw.click));
        Config.soundEnabled = true;
        tap(1, 1);
        assertTrue(sounds().wasResourcePlayed(R.raw.click));
    }

    private static long notLoaded() {
        // Counts log lines that carry exactly the message for showing an interstitial before it
        // has loaded.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.equals("The interstitial wasn't loaded yet.")).count();
    }

    @Test
    public void adsShowTheInterstitialAndMoveTheBanner() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // With no active network, the next ad request fails.
        network.setActiveNetworkInfo(null);
        AdManager.showInterstitial(); // loaded at start-up: shown, and a new one asked for
        idle(0); // offline: that request fails
        AdManager.showInterstitial(); // not loaded: asks again
        network.setActiveNetworkInfo(online);
        idle(0);
        AdManager.showInterstitial();
        assertEquals(1, notLoaded());
        AdManager.showInterstitial(); // the new one has not arrived yet
        assertEquals(2, notLoaded());
        idle(0);
        AdManager.showInterstitial();
        assertEquals(2, notLoaded());

        FrameLayout strip = game.findViewById(R.id.ad_layout);
        View banner = strip.getChildAt(0);
        // The banner is 50 dp high, converted to pixels.
        assertEquals((int) (50 * app.getResources().getDisplayMetrics().density), banner.getHeight());
        FrameLayout other = new FrameLayout(game);
        // attachBanner moves the one banner view into another container and leaves the old strip
        // empty.
        AdManager.attachBanner(other);
        assertSame(banner, other.getChildAt(0));
        assertEquals(0, strip.getChildCount());
    }

    @Test
    public void twinkleRemovesItselfAfterSixteenFrames() {
        FrameLayout main = game.findViewById(R.id.layMain);
        int children = main.getChildCount();
        // The effect is added as a child of layMain at (10, 10).
        TwinkleEffect.addTwinkle(main, new android.graphics.Point(10, 10), game, 40, 30);
        assertEquals(children + 1, main.getChildCount());
        // It is still attached at 140 ms and gone by 150 ms.
        idle(140);
        assertEquals(children + 1, main.getChildCount());
        idle(10);
        assertEquals(children, main.getChildCount());
    }
}
