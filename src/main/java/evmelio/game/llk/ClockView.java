/*
 * Draws an analog clock whose square area has the display width as its side, with its center at
 * half that side. The constructor decodes the face and hand bitmaps and starts a ticker that
 * reposts itself and invalidates the view once a second. On each redraw, onDraw reads the time in
 * the given zone and turns it into angles. It shrinks the canvas if the face is too big, then
 * draws the face and the hour, minute and second hands, each rotated about the shared center.
 */
package evmelio.game.llk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.brabetix.game.linklink.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Analog clock built from face and hand bitmaps, showing the time in the zone it is built with. A
 * Handler on the creating thread redraws it once a second until the view is detached.
 */
public class ClockView extends View {

    int drawableWidth;
    int drawableHeight;
    /**
     * Both are replaced by the display width in the constructor, so the drawing area is always
     * square.
     */
    int width = 100;
    int height = 100;

    Bitmap hourHandBitmap;
    BitmapDrawable hourHand;
    Bitmap minuteHandBitmap;
    BitmapDrawable minuteHand;
    Bitmap secondHandBitmap;
    BitmapDrawable secondHand;
    Bitmap faceBitmap;
    BitmapDrawable face;

    int faceWidth;
    int faceHeight;
    /**
     * The pivot for the face and every hand; both come out equal because height is set equal to
     * width first.
     */
    int centerX;
    int centerY;
    Paint paint;

    Handler handler;

    private String timeZoneId;

    public ClockView(Context context, String timeZone) {
        super(context);
        timeZoneId = timeZone;

        Display display = ((WindowManager)context.getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay();
        width = display.getWidth();
        height = width;
        // look up the clock face and hand resources

        hourHandBitmap=BitmapFactory.decodeResource(this.getResources(), R.drawable.iphone_clock_hour_black);
        hourHand=new BitmapDrawable(hourHandBitmap);
        minuteHandBitmap=BitmapFactory.decodeResource(this.getResources(), R.drawable.iphone_clock_minute_black);
        minuteHand=new BitmapDrawable(minuteHandBitmap);
        secondHandBitmap=BitmapFactory.decodeResource(this.getResources(), R.drawable.iphone_clock_sendcod);
        secondHand=new BitmapDrawable(secondHandBitmap);
        faceBitmap=BitmapFactory.decodeResource(this.getResources(), R.drawable.iphone_analog_clock_white_bg);
        face = new BitmapDrawable(faceBitmap);    
        // the face's intrinsic size
        faceWidth = faceBitmap.getWidth();
        faceHeight = faceBitmap.getHeight();

        centerX = display.getWidth() / 2;
        centerY = height / 2;
        paint = new Paint();
        paint.setColor(Color.BLUE);
        startTicking();
    }

    public void startTicking() {
        // The no-argument Handler binds to the calling thread's looper, so the view must be built
        // on a thread that has one, such as the UI thread.
        handler = new Handler();
        handler.post(ticker);
    }

    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // redraw the clock once a second
            postInvalidate();
            // Reposting from inside run keeps a single pending callback, which
            // onDetachedFromWindow removes to end the loop.
            handler.postDelayed(ticker, 1000);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        // HOUR runs 0 to 11, so noon and midnight both put the hour hand at 0 degrees.
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // The hour hand moves 30 degrees per hour plus the minute's share of the next 30: at 3:30
        // that is 90 + 15 = 105 degrees. Minutes and seconds move 6 degrees per step.
        float hoursDegrees = hour * 30F + ((float)minute / 60) * 30;
        float minutesDegrees = minute * 6F;
        float secondsDegrees = second * 6F;

        boolean scaled = false;
        // Scaling only shrinks. A 600 px face in a 480 px area gives min(480/600, 480/600) = 0.8
        // about the center, while a smaller face keeps its own size.
        if ((width < faceWidth) || (height < faceHeight)) {
            scaled = true;
            float scale = Math.min((float) width / (float) faceWidth,
                    (float) height / (float) faceHeight);
            canvas.save();
            canvas.scale(scale, scale, centerX, centerY);
        }
        face.setBounds(centerX - (faceWidth / 2), centerY - (faceHeight / 2),
                centerX + (faceWidth / 2), centerY + (faceHeight / 2));
        face.draw(canvas);

        // Each hand image is centered on the clock's center before it is rotated, so the hand's
        // pivot must sit at the middle of its image.
        drawableWidth = hourHand.getIntrinsicWidth();
        drawableHeight = hourHand.getIntrinsicHeight();
        // The save and restore around this rotation keep the hour hand's angle from adding to the
        // minute hand's.
        canvas.save();
        // make the hour hand
        canvas.rotate(hoursDegrees, centerX, centerY);
        hourHand.setBounds(
                centerX - (drawableWidth / 2),
                centerY - (drawableHeight / 2),
                centerX + (drawableWidth / 2),
                centerY + (drawableHeight / 2));
        hourHand.draw(canvas);
        canvas.restore();


        drawableWidth = minuteHand.getIntrinsicWidth();
        drawableHeight = minuteHand.getIntrinsicHeight();
        // make the minute hand
        canvas.save();
        canvas.rotate(minutesDegrees, centerX, centerY);
        minuteHand.setBounds(
                centerX - (drawableWidth / 2),
                centerY - (drawableHeight / 2),
                centerX + (drawableWidth / 2),
                centerY + (drawableHeight / 2));
        minuteHand.draw(canvas);
        canvas.restore();


        drawableWidth = secondHand.getIntrinsicWidth();
        drawableHeight = secondHand.getIntrinsicHeight();
        // make the second hand
        canvas.rotate(secondsDegrees, centerX, centerY);
        secondHand.setBounds(
                centerX - (drawableWidth / 2),
                centerY - (drawableHeight / 2),
                centerX + (drawableWidth / 2),
                centerY + (drawableHeight / 2));
        secondHand.draw(canvas);
        if (scaled)
            canvas.restore();

    }
}
