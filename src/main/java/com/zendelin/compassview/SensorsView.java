/*
 * Draws a fixed diagram of three arrows for the X, Y and Z axes from one origin, inside a
 * two-rectangle phone outline, followed by labelled magnetic and accelerometer readings. Six float
 * fields hold the readings. Their setters store a value and send an accessibility text-changed
 * event, and onDraw reads the values back through the getters. The setters do not trigger a
 * redraw, so a caller must invalidate the view before new values appear. All paints are built once
 * in initCompassView, and onMeasure supplies the size that onDraw lays everything out against.
 */
package com.zendelin.compassview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public class SensorsView extends View {
    private Path linesCoordinate;
    private Paint linesPaintX;
    private Paint linesPaintY;
    private Paint linesPaintZ;
    private Paint textPaintX;
    private Paint textPaintY;
    private Paint textPaintZ;
    private Paint borderPhone;
    private Paint textDataSensors;
    /**
     * Resources are cached here by initCompassView and supply both the paint colours and the label
     * strings in onDraw.
     */
    Resources r;
    private float x_magnetic;
    private float y_magnetic;
    private float z_magnetic;
    private float x_accelerometer;
    private float y_accelerometer;
    private float z_accelerometer;


    public float getX_magnetic() {
        return x_magnetic;
    }

    public float getY_magnetic() {
        return y_magnetic;
    }

    public float getZ_magnetic() {
        return z_magnetic;
    }

    public float getX_accelerometer() {
        return x_accelerometer;
    }

    public float getY_accelerometer() {
        return y_accelerometer;
    }

    public float getZ_accelerometer() {
        return z_accelerometer;
    }

    /**
     * Each of the six setters only stores its value and sends TYPE_VIEW_TEXT_CHANGED; the caller
     * is responsible for redrawing.
     */
    public void setX_magnetic(float _x) {
        this.x_magnetic = _x;
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
    }

    public void setY_magnetic(float _y) {
        this.y_magnetic = _y;
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
    }

    public void setZ_magnetic(float _z) {
        this.z_magnetic = _z;
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
    }

    public void setX_accelerometer(float _x) {
        this.x_accelerometer = _x;
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
    }

    public void setY_accelerometer(float _y) {
        this.y_accelerometer = _y;
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
    }

    public void setZ_accelerometer(float _z) {
        this.z_accelerometer = _z;
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
    }

    /**
     * All three constructors end in initCompassView, so the paints exist before the first onDraw.
     */
    public SensorsView(Context context) {
        super(context);
        initCompassView();
    }
    public SensorsView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initCompassView();
    }
    public SensorsView(Context context,AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        initCompassView();
    }
    /**
     * Builds a 2 px stroke paint for the phone outline, 5 px line paints in the axis_x, axis_y and
     * axis_z colours, and size-25 text paints in the same colours, so each label and value matches
     * its axis.
     */
    protected void initCompassView(){
       setFocusable(true);
        r=this.getResources();
        borderPhone=new Paint();
        borderPhone.setStrokeWidth(2);
        borderPhone.setColor(r.getColor(R.color.border));
        borderPhone.setStyle(Paint.Style.STROKE);

        linesPaintX =new Paint(Paint.ANTI_ALIAS_FLAG);
        linesPaintX.setStrokeWidth(5);
        linesPaintX.setColor(r.getColor(R.color.axis_x));
        linesPaintX.setStyle(Paint.Style.FILL);

        linesPaintY=new Paint(Paint.ANTI_ALIAS_FLAG);
        linesPaintY.setStrokeWidth(5);
        linesPaintY.setColor(r.getColor(R.color.axis_y));
        linesPaintX.setStyle(Paint.Style.FILL);


        linesPaintZ=new Paint(Paint.ANTI_ALIAS_FLAG);
        linesPaintZ.setStrokeWidth(5);
        linesPaintZ.setColor(r.getColor(R.color.axis_z));
        linesPaintX.setStyle(Paint.Style.FILL);


        textPaintX=new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaintX.setColor(r.getColor(R.color.axis_x));
        textPaintX.setTextSize(25);


        textPaintY=new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaintY.setColor(r.getColor(R.color.axis_y));
        textPaintY.setTextSize(25);

        textPaintZ=new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaintZ.setColor(r.getColor(R.color.axis_z));
        textPaintZ.setTextSize(25);

        textDataSensors=new Paint(Paint.ANTI_ALIAS_FLAG);
        textDataSensors.setColor(r.getColor(R.color.textDataSensor));
        textDataSensors.setTextSize(25);


    }


    @Override
    protected void onDraw(Canvas canvas) {

        // Lays everything out from the size chosen in onMeasure. The origin sits at the horizontal
        // centre and a third of the way down; for example, 400×600 puts it at (200, 200).
        int height = this.getMeasuredHeight();
        int width = this.getMeasuredWidth();

        int px=width/2;
        int py=height/3;
        Point mPoint=new Point(px,py);
        //axis X

        canvas.drawLine(px,py, px+(width/3),py, linesPaintX);
        // The X line runs width/3 to the right of the origin, from 200 to 333 for a width of 400.
        // Its head is a triangle with the tip 5 px past the line end, at 338, and base corners 15
        // px back and 15 px to either side, at (323, 185) and (323, 215).
        Path x_head=new Path();
        x_head.moveTo(mPoint.x+(width/3)+5,py);
        x_head.lineTo(mPoint.x+(width/3+5)-15,py-15);
        x_head.lineTo(mPoint.x+(width/3+5)-15,py+15);
        x_head.lineTo(mPoint.x+(width/3+5),py);

        canvas.drawPath(x_head,linesPaintX);

        // Rotating −90° about the origin makes the same horizontal line and head, drawn next,
        // point straight up as the Y axis.
        canvas.save();
        canvas.rotate(-90f,px,py);

        //axis Y
        canvas.drawLine(mPoint.x, mPoint.y, mPoint.x + (width / 3), mPoint.y, linesPaintY);
        Path y_head=new Path();

        y_head.moveTo(mPoint.x+(width/3)+5,py);
        y_head.lineTo(mPoint.x+(width/3+5)-15,py-15);
        y_head.lineTo(mPoint.x+(width/3+5)-15,py+15);
        y_head.lineTo(mPoint.x+(width/3+5),py);


        canvas.drawPath(y_head,linesPaintY);
        // A further −135° on top of the earlier −90° gives −225° in total, so the shorter Z line
        // (width/4, or 100 px for width 400) points down and to the left.
        canvas.save();
        canvas.rotate(-135f,px,py);

        //axis z
        canvas.drawLine(mPoint.x, mPoint.y, mPoint.x + (width / 4), mPoint.y, linesPaintZ);

        Path z_head=new Path();

        z_head.moveTo(mPoint.x+(width/4)+5,py);
        z_head.lineTo(mPoint.x+(width/4+5)-15,py-15);
        z_head.lineTo(mPoint.x+(width/4+5)-15,py+15);
        z_head.lineTo(mPoint.x+(width/4+5),py);

        canvas.drawPath(z_head,linesPaintZ);
        canvas.save();
        // Another −135° brings the total to −360°, a full turn, so the rectangles and text that
        // follow are drawn upright.
        canvas.rotate(-135f,px,py);

        // For 400×600, the inner rectangle spans (40, 60) to (360, 300) and the outer one spans
        // (20, 30) to (380, 540).
        canvas.drawRect(width/10,height/10,width-(width/10),(height-(height/2)),borderPhone);
        canvas.drawRect(width/20,height/20,width-(width/20),(height-(height/10)),borderPhone);


        // The axis labels are placed beside each arrow's end in the unrotated coordinates.
        canvas.drawText(r.getString(R.string.x_a_g),(px+(width/4)),py-15, textPaintX);
        canvas.drawText(r.getString(R.string.y_a_g),px+15,py-(height/6), textPaintY);
        canvas.drawText(r.getString(R.string.z_a_g),(px-15)-(width/7),py+(height/13), textPaintZ);

        // Rows start at height/2 and step by height/25. Magnetic readings take rows 1 to 3, row 4
        // is left empty as a gap, and accelerometer readings take rows 5 to 7. For a height of 600
        // the step is 24, giving baselines at 324, 348 and 372, then 420, 444 and 468.
        canvas.drawText(r.getString(R.string.x_magnetic),width/10, (height-(height/2))+height/25, textPaintX);
        canvas.drawText(r.getString(R.string.y_magnetic),width/10, (height-(height/2))+(height/25)*2, textPaintY);
        canvas.drawText(r.getString(R.string.z_magnetic),width/10, (height-(height/2))+(height/25)*3, textPaintZ);

        canvas.drawText(r.getString(R.string.x_accelerometr),width/10, (height-(height/2))+(height/25)*5, textPaintX);
        canvas.drawText(r.getString(R.string.y_accelerometr),width/10, (height-(height/2))+(height/25)*6, textPaintY);
        canvas.drawText(r.getString(R.string.z_accelerometr),width/10, (height-(height/2))+(height/25)*7, textPaintZ);



        // The values share the label baselines but start at the horizontal centre, written with
        // Float.toString.
        canvas.drawText(Float.toString(getX_magnetic()),width/2, (height-(height/2))+height/25, textPaintX);
        canvas.drawText(Float.toString(getY_magnetic()),width/2, (height-(height/2))+(height/25)*2, textPaintY);
        canvas.drawText(Float.toString(getZ_magnetic()),width/2, (height-(height/2))+(height/25)*3, textPaintZ);

        canvas.drawText(Float.toString(getX_accelerometer()),width/2, (height-(height/2))+(height/25)*5, textPaintX);
        canvas.drawText(Float.toString(getY_accelerometer()),width/2, (height-(height/2))+(height/25)*6, textPaintY);
        canvas.drawText(Float.toString(getZ_accelerometer()),width/2, (height-(height/2))+(height/25)*7, textPaintZ);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are resolved independently from their own specs.
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);


    }
    /**
     * Uses 400 px when the parent gives no constraint. Otherwise it takes specSize for both
     * EXACTLY and AT_MOST, so wrap_content fills the whole offered width.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;

        // Decode the measurement specifications.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.UNSPECIFIED) {
            // The parent has not imposed any constraint
            // on the child. It can be whatever size
            // it wants.
            result = 400;
        } else {
            // The parent has imposed a constraint on
            // the child. The child must use the
            // dimension specified by measureSpec.
            result = specSize;
        }

        return result;
    }

    /**
     * Same rule as measureWidth, with a default of 600 px when the height is unconstrained.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;

        // Decode the measurement specifications.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.UNSPECIFIED) {
            // The parent has not imposed any constraint
            // on the child. It can be whatever size
            // it wants.
            result = 600;
        } else {
            // The parent has imposed a constraint on
            // the child. The child must use the
            // dimension specified by measureSpec.
            result = specSize;
        }

        return result;
    }

}
