/*
 * Draws an animated spinner of short radial lines around the view's centre. Each frame, onDraw
 * derives a progress value from the wall-clock time since start(), picks each line's alpha from
 * one of two brightness curves, and tints it through the current colour mode. onDraw then posts
 * itself again about every 16 ms. Drawing and the repost loop happen only while running is true,
 * so start() must be called before anything appears. Sizes are held in dp and converted to pixels
 * in both onMeasure and onDraw.
 */
package com.welvaren.base.plugin.base.utils.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Setters change fields that onDraw reads on the next frame; the size setters instead request a
 * new layout because they also change the measured size.
 */
public class CircularProgressView extends View {
    /**
     * Spacing between lines is 360 / lineCount degrees; with the default of 12 they sit every 30
     * degrees.
     */
    private int lineCount = 12;        // 线条数量
    private Paint paint;
    /**
     * Overwritten on every drawn frame, so it only carries the last computed value in [0, 1).
     */
    private float progress = 0;        // 当前动画进度
    private int strokeWidth = 3;       // 线条宽度
    private int lineLength = 12;       // 线条长度
    private int innerRadius = 20;      // 内圆半径
    private int singleColor = Color.WHITE; // 纯色颜色
    private boolean running = false;   // 是否运行中
    /**
     * One full sweep of the bright head around the circle takes this many milliseconds.
     */
    private long animationDuration = 1000;// one rotation duration(ms)
    /**
     * Set by start(); progress is measured from here, so each start() restarts the sweep at the
     * line with index 0.
     */
    private long startTime;

    //(fade in/out) or (lighted tail)
    private boolean sharpGradient = true; // presist sharp gradient

    /**
     * Picks how getSegmentColor chooses each line's base colour before the animated alpha is
     * applied.
     */
    public enum ColorMode {
        SINGLE,   // 纯色
        GRADIENT, // 渐变
        RAINBOW,  // 彩虹
        CUSTOM    // 自定义
    }

    private ColorMode colorMode = ColorMode.SINGLE;
    private int gradientStartColor = Color.WHITE;
    private int gradientEndColor = Color.WHITE;
    /**
     * Used only in CUSTOM mode; a null or empty array falls back to singleColor.
     */
    private int[] customColors = null;

    public CircularProgressView(Context context) {
        super(context);
        initPaint();
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Stroke style with a round cap makes each drawLine a rounded bar rather than a hairline.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Both measure specs are ignored and the view is always a square sized to fit the outer ends
     * of the lines plus stroke. With the defaults, (20 + 12) * 2 + 3 * 2 = 70 dp, which is 140 px
     * at density 2.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 已经是dp单位，直接转换为px
        int size = (int) (((innerRadius + lineLength) * 2 + strokeWidth * 2) *
                getContext().getResources().getDisplayMetrics().density);  // 转为像素
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning here also skips the repost at the end, which is what ends the frame loop after
        // stop().
        if (!running) return;

        float density = getContext().getResources().getDisplayMetrics().density;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        // 所有尺寸转换为px
        float scaledInnerRadius = innerRadius * density;
        float scaledLineLength = lineLength * density;
        float scaledStrokeWidth = strokeWidth  * density;

        // 设置线条宽度
        paint.setStrokeWidth(scaledStrokeWidth);

        // 更新动画进度（基于时间控制速度）
        long elapsed = System.currentTimeMillis() - startTime;
        // The elapsed time wraps every animationDuration; for example, 2500 ms elapsed with a 1000
        // ms duration gives 500 / 1000 = 0.5. The duration must be greater than zero because it is
        // the modulus here.
        progress = (float) (elapsed % animationDuration) / animationDuration;

        // 计算线条颜色透明度（顺时针流动效果）
        for (int i = 0; i < lineCount; i++) {
            // 计算线条角度
            float angle = (float) Math.toRadians((float) (i * 360.0 / lineCount));

            // 计算线条起点和终点（使用转换后的px)
            float startX = centerX + (float) Math.cos(angle) * scaledInnerRadius;
            // Angle 0 points right and screen y grows downward, so rising indices run clockwise;
            // with 12 lines, index 3 sits at 90 degrees, directly below the centre.
            float startY = centerY + (float) Math.sin(angle) * scaledInnerRadius;
            float endX =  centerX + (float) Math.cos(angle) * (scaledInnerRadius + scaledLineLength);
            float endY =  centerY + (float) Math.sin(angle) * (scaledInnerRadius + scaledLineLength);

            // 计算透明度（根据动画进度）
            // 基于线条位置的顺时针渐变，确保视觉连贯性
            int alpha = sharpGradient ? getTailAlpha(i, progress) : getFadeAlpha(i, progress);

            // 设置线条颜色（包含透明度）
            int color = getSegmentColor(i, alpha);
            // The same Paint is reused for every line, so its colour must be set again before each
            // drawLine.
            paint.setColor(color);

            // 绘制线条
            canvas.drawLine(startX, startY, endX, endY, paint);
        }

        // 持续动画（约每16ms刷新一次）
        if (running) {
            // Queues the next frame about 16 ms later, roughly 60 frames per second, and works
            // from any thread.
            postInvalidateDelayed(16); 
        }
    }

    /**
     * 开始动画
     */
    public void start() {
        running = true;
        // Resetting the start time makes the animation begin at progress 0 rather than jumping to
        // where the time base left off.
        startTime = System.currentTimeMillis();
        invalidate();
    }

    /**
     * 停止动画
     */
    public void stop() {
        // The invalidate produces one more onDraw, which returns early and leaves the view blank.
        running = false;
        invalidate();
    }

    /**
     * 设置动画持续时间（默认1秒）
     * @param durationMs 动画持续时间，单位毫秒
     */
    public void setAnimationDuration(long durationMs) {
        // Takes effect on the next frame without a redraw request; it must be greater than zero,
        // as onDraw divides by it.
        this.animationDuration = durationMs;
    }

    /**
     * 设置是否为锐边渐变动画效果
     * 保持固定亮度，消失时陡然从亮变为暗
     * @param useTail 是否使用锐尾效果
     */
    public void setUseSharpGradient(boolean useTail) {
        // true selects getTailAlpha, with a bright head and a hard edge behind it; false selects
        // getFadeAlpha, a smooth symmetric fade.
        this.sharpGradient = useTail;
    }

    // ========== 颜色/大小修改方法 ==========

    /**
     * 设置线条颜色（纯色）
     * @param color 线条颜色
     */
    public void setColor(int color) {
        this.singleColor = color;
        this.colorMode = ColorMode.SINGLE;
        invalidate(); // 重绘视图
    }

    /**
     * 设置线条颜色（渐变）
     * @param startColor 渐变起始色
     * @param endColor 渐变结束色
     */
    public void setGradientColors(int startColor, int endColor) {
        this.gradientStartColor = startColor;
        this.gradientEndColor = endColor;
        this.colorMode = ColorMode.GRADIENT;
        invalidate();
    }

    /**
     * 设置为彩虹渐变模式
     */
    public void setRainbowMode() {
        this.colorMode = ColorMode.RAINBOW;
        invalidate();
    }

    /**
     * 设置自定义颜色数组
     * @param colors 颜色数组
     */
    public void setCustomColors(int[] colors) {
        this.customColors = colors;
        this.colorMode = ColorMode.CUSTOM;
        invalidate();
    }

    /**
     * 设置颜色模式
     * @param mode 颜色模式
     */
    public void setColorMode(ColorMode mode) {
        this.colorMode = mode;
        invalidate();
    }


    /**
     * 设置线条数量
     * @param count 线条数量
     */
    public void setLineCount(int count) {
        // A count of zero leaves the draw loop empty. GRADIENT mode divides by count - 1, so it
        // needs at least two lines.
        this.lineCount = count;
        invalidate(); // 重绘视图
    }

    /**
     * 设置尺寸参数(Dp单位)
     * @param innerRadius 内圆半径
     * @param lineLength 线条长度
     * @param strokeWidth 线条宽度
     */
    public void setSizeParams(int innerRadius, int lineLength, int strokeWidth) {
        this.innerRadius = innerRadius;
        this.lineLength = lineLength;
        this.strokeWidth = strokeWidth;
        // onMeasure uses these values, so a layout pass is required for the view's size to follow
        // them.
        requestLayout(); // 请求重新布局以适应新大小
    }

    /**
     * 计算基于渐变消失效果的透明度
     * 基于公式: alpha = 0.2 + 0.8 * (0.5 * (1 + cos(π * distance)))
     * @param index 当前线条的索引
     * @param progress 当前动画进度，范围[0, 1]
     * @return 透明度值，范围[0, 255]
     */
    private int getFadeAlpha(int index, float progress) {
        // 计算当前线条在动画序列中的位置 (归一化到 [0, 1])
        float lineProgress = (float) index / lineCount;
        
        // 计算视觉位置 (当前线条位置与动画进度的差值)
        float distance = Math.abs(lineProgress - progress);
        
        // 处理边界情况，确保 distance 始终在 [0, 0.5] 范围内
        // 这样 cos(distance * π) 在 [0, 1] 范围内，不会出现负效果
        if (distance > 0.5f) {
            distance = 1.0f - distance;
        }
        
        // 计算透明度公式
        float alpha = ((float) Math.cos(distance * Math.PI) * 0.5f + 0.5f) * 0.8f + 0.2f;
        
        // The result stays between 51 at a distance of 0.5 and 255 at a distance of 0, so lines
        // never vanish.
        return (int) (alpha * 255);
    }

    /**
     * Only the RGB of the chosen base colour is kept; its own alpha is replaced by the animated
     * alpha.
     */
    private int getSegmentColor(int index, int alpha) {
        int baseColor;

        switch (colorMode) {
            case SINGLE:
                baseColor = singleColor;
                break;

            case GRADIENT:
                // Dividing by lineCount - 1 makes the first line exactly startColor and the last
                // line exactly endColor.
                float ratio = (float) index / (lineCount - 1);
                baseColor = interpolateColor(gradientStartColor, gradientEndColor, ratio);
                break;

            case RAINBOW:
                // Hues are spread evenly without repeating red at the end; with 12 lines, index 3
                // gets hue 90.
                float hue = ((float) index / lineCount) * 360;
                baseColor = Color.HSVToColor(new float[]{hue, 1f, 1f});
                break;

            case CUSTOM:
                if (customColors != null && customColors.length > 0) {
                    // The colours repeat around the circle; with 3 colours, index 5 uses
                    // customColors[2].
                    baseColor = customColors[index % customColors.length];
                } else {
                    baseColor = singleColor;
                }
                break;

            default:
                baseColor = singleColor;
                break;
        }

        return Color.argb(alpha,
                Color.red(baseColor),
                Color.green(baseColor),
                Color.blue(baseColor));
    }

    /**
     * Interpolates each ARGB channel linearly and truncates toward zero; halfway from red 255 to 0
     * gives 255 - 127.5, stored as 127.
     */
    private int interpolateColor(int startColor, int endColor, float ratio) {
        int a1 = Color.alpha(startColor);
        int r1 = Color.red(startColor);
        int g1 = Color.green(startColor);
        int b1 = Color.blue(startColor);

        int a2 = Color.alpha(endColor);
        int r2 = Color.red(endColor);
        int g2 = Color.green(endColor);
        int b2 = Color.blue(endColor);

        int a = (int) (a1 + (a2 - a1) * ratio);
        int r = (int) (r1 + (r2 - r1) * ratio);
        int g = (int) (g1 + (g2 - g1) * ratio);
        int b = (int) (b1 + (b2 - b1) * ratio);

        return Color.argb(a, r, g, b);
    }

    /**
     * 计算划过效果的锐尾颗粒
     * @param index 当前线条的索引
     * @param progress 当前动画进度，范围[0, 1]
     * @return 透明度值，范围[0, 255]
     */
    private int getTailAlpha(int index, float progress) {
        // 计算当前线条在动画序列中的位置 (归一化到 [0, 1])
        float lineProgress = (float) index / lineCount;

        // 计算当前线条与当前动画进度的距离
        float distance = lineProgress - progress;
        // Measures how far this line lies clockwise ahead of the head, wrapped into [0, 1). For
        // index 0 at progress 0.9, -0.9 becomes 0.1.
        if (distance < 0) distance += 1;

        float KEEP_END = 0.08f;    // 新亮段占比
        float POINT_END = 0.25f;   // 滑过点
        float TAIL_END = 0.5f;     // 维持结束点

        float alpha;

        // Lines within 0.08 of a turn ahead of the head stay fully opaque. The line just behind
        // the head wraps to a distance near 1 and drops straight to the floor, which produces the
        // sharp edge.
        if (distance < KEEP_END) {
            alpha = 1.0f;

        } else if (distance < POINT_END) {
            // Dims linearly from 1.0 to 0.5 across the segment; at a distance of 0.1, t = 0.02 /
            // 0.17, about 0.118, so alpha is about 0.941, or 240.
            float t = (distance - KEEP_END) / (POINT_END - KEEP_END);
            alpha = 1.0f - t * 0.5f;

        } else if (distance < TAIL_END) {
            // Second, gentler slope from 0.5 down to 0.2 over the next quarter turn.
            float t = (distance - POINT_END) / (TAIL_END - POINT_END);
            alpha = 0.5f - t * 0.3f;

        } else {
            // The floor of 0.2, or 51 out of 255, keeps every line faintly visible.
            alpha = 0.2f;
        }

        return (int) (alpha * 255);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Calls start() again when re-attached while running, which restarts the time base and the
        // frame loop.
        if (running) start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the repost loop so no frames are queued while the view is detached.
        stop();
    }
}
