/*
 * Collects user-interaction data for one captcha popup and reports it as a single JSON event
 * through WebLogManager. init reads the device's tilt angles as a baseline from a sensor manager
 * found by reflection, stamps the start time, increments the popup counter and starts a 60-second
 * timeout. While the popup is shown, addPoint encodes each touch as a 16-hex-digit string with
 * tilt relative to the baseline, and setCaptchaDialogSize and setLoadResult supply the geometry
 * and load time. captchaEnd, or the timeout with result 2, builds the JSON, logs it and clears the
 * points.
 */
package com.lanvelor.common.fromfn.web.captcha;

import com.lanvelor.common.fromfn.web.base.weblog.WebLogManager;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaptchaActionDataHelper {

    /**
     * Baseline tilt angles in degrees taken at init; each point stores its angles as differences
     * from these.
     */
    private final int[] defaultPoint = {0, 0}; //原始点

    private final int[] dialogSize = {0, 0}; //弹窗宽高

    private final int[] dialogPosition = {0, 0}; //弹窗坐标

    /**
     * Encoded touch points for the current popup; the list is emptied after every submission.
     */
    private final ArrayList<String> points = new ArrayList<>();

    private long startTime;

    /**
     * Counts every init call over the singleton's life and is reported as the popup count.
     */
    private int count;

    private String resultText;

    private int resultCode; //结果 2:超时

    private long elapsedMs; //加载弹窗耗时ms，未成功为-1

    private String captchaId; //弹窗id

    private boolean resultLoaded;

    private Timer _Timer;

    private static CaptchaActionDataHelper sInstance;

    public static CaptchaActionDataHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CaptchaActionDataHelper();
        }
        return sInstance;
    }

    private void cancelTimer() {
        if (_Timer != null) {
            _Timer.cancel();
            _Timer = null;
        }
    }

    public void init(String captchaId) {
        int[] xy = readSensorAngles();
        defaultPoint[0] = xy[0];
        defaultPoint[1] = xy[1];
        this.startTime = System.currentTimeMillis();
        this.captchaId = captchaId;
        count++;
        LogUtil.i("init count:" + count + " mCaptchaId:" + this.captchaId + " mCaptchaXYPoint:" + defaultPoint[0] + " " + defaultPoint[1]);
        this.resultText = "";
        // Cancelling the earlier timer first means only the most recent popup can time out.
        cancelTimer();
        scheduleTimeout();
    }

    private void scheduleTimeout() {
        _Timer = new Timer();
        // The task runs on the Timer's own background thread 60 seconds after init and reports
        // result 2 with empty text, unless captchaEnd cancels it first.
        _Timer.schedule(new TimerTask() {
            @Override
            public void run() {
                submitActionData(2, "");
            }
        }, 60 * 1000);
    }

    /**
     * Cancels the timeout before reporting, so a finished popup is not reported a second time as
     * timed out.
     */
    public void captchaEnd(int result, String captchaString) {
        cancelTimer();
        submitActionData(result, captchaString);
    }

    private void submitActionData(int result, String captchaString) {
        this.resultCode = result;
        this.resultText = captchaString;

        // If setLoadResult has never been called, the load time is reported as -1.
        if (!resultLoaded) {
            elapsedMs = -1;
        }
        WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB,
                WebLogManager.EventName.ACTION_DATA, buildJson());
        // Only the points are cleared; the baseline, size and position keep their values until
        // they are set again.
        points.clear();
    }

    public void addPoint(long time, int clickCount, int type, boolean inside, long sx, long sy) {
        points.add(encodePoint(time, clickCount, type, inside, sx, sy));
    }


    private String buildJson() {
        //需要带上验证码结果
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("d", captchaId); //验证码id
            jsonObject.put("t", resultText); //验证码结果文字
            jsonObject.put("c", count); //弹窗次数
            jsonObject.put("r", resultCode); //结果 2:超时
            jsonObject.put("f", elapsedMs); //加载弹窗耗时ms，未成功为-1

            JSONArray sizeArray = new JSONArray();
            sizeArray.put(dialogSize[0]);
            sizeArray.put(dialogSize[1]);
            jsonObject.putOpt("s", sizeArray); //弹窗宽高

            JSONArray posArray = new JSONArray();
            posArray.put(dialogPosition[0]);
            posArray.put(dialogPosition[1]);
            jsonObject.putOpt("p", posArray); //弹窗位置

            JSONArray initPoint = new JSONArray();
            initPoint.put(defaultPoint[0]);
            initPoint.put(defaultPoint[1]);
            jsonObject.putOpt("j", initPoint); //初始化角度

            JSONArray retArr = new JSONArray();
            for (String ret : points) {
                retArr.put(ret);
            }
            jsonObject.putOpt("v", retArr); //点数据数组

        } catch (Throwable e) {
            e.printStackTrace();
        }
        // If a put fails, the JSON built up to that point is still returned.
        return jsonObject.toString();
    }

    /**
     * 获取当前手机传感器角度x,y
     */
    private int[] readSensorAngles() {
        int[] angle = new int[]{0, 0};
        try {
            Class<?> clazz = Class.forName("com.lanvelor.fnsdk.core.util.FNSensorManager");
            Object sensor = clazz.getMethod("getInstance").invoke(null);
            String sensorString = (String) clazz.getMethod("getSensorXYZValue").invoke(sensor);
            // Expects three comma-separated floats. Any other count leaves {0, 0}, and any
            // reflection or parse failure gives the same result.
            String[] v = sensorString.split(",");
            if (v.length == 3) {
                float y = Float.parseFloat(v[0]);
                float x = Float.parseFloat(v[1]);
                float z = Float.parseFloat(v[2]);
                // The first value feeds angle[0] and the second feeds angle[1]; the third only
                // adds to the vector's length.
                angle = computeAngles(y, x, z);
            }
        } catch (Throwable e) {
        }
        return angle;
    }

    private int[] computeAngles(float y, float x, float z) {
        int[] angle = new int[]{0, 0};
        // Each angle is 90 minus the angle between that axis and the whole vector, which is the
        // axis's elevation in [-90, 90]. A reading of (0, 0, 9.8) gives acos(0) = 90, so 0, and
        // (9.8, 0, 0) gives 90 for angle[0]. An all-zero reading divides 0 by 0, and the resulting
        // NaN casts to 0.
        final double xyz = x * x + y * y + z * z;
        try {
            // 57.29577951308232 = 180 / PI，弧度转角度
            angle[0] = (int) (90.0 - Math.acos(y / Math.sqrt(xyz)) * 57.29577951308232);
            angle[1] = (int) (90.0 - Math.acos(x / Math.sqrt(xyz)) * 57.29577951308232);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return angle;
    }

    private String encodePoint(long time, int clickCount, int type, boolean inside, long sx, long sy) {

        StringBuffer ret = null;

        try {

            ret = new StringBuffer();

            //显示时间，超过255则置0

            long n = (1L << 8) | (time > 255 ? 0 : time);

            String str = Long.toHexString(n).substring(1);

            ret.append(str);

            LogUtil.i("显示时间:" + time + " 2进制：:" + Long.toBinaryString(n) + " 16进制：" + Long.toHexString(n));


            //点击次数

            if (clickCount > 255) {

                clickCount = 0;

            }

            // Uses the same two-digit padding as the time field, so 3 clicks gives "03".
            int clickBits = (1 << 8) | clickCount;

            str = Integer.toHexString(clickBits).substring(1);

            ret.append(str);

            LogUtil.i("点击次数:" + clickCount + "2进制：:" + Integer.toBinaryString(clickBits) + " 16进制：" + Integer.toHexString(clickBits));


            //x\y点坐标

            //根据初始角度设置增量

            int[] xy = readSensorAngles();

            int x = xy[0] - defaultPoint[0];

            int y = xy[1] - defaultPoint[1];

            LogUtil.i("mDefaultX :" + defaultPoint[0] + "   y: " + defaultPoint[1]);


            //x角的负数上限

            if (x > 90) {

                x = 180 - x;

            } else if (x < -90) {

                x = -180 - x;

            }

            //X角度

            if (x < 0) {

                // A negative angle is written as the low byte of its two's complement; since it is
                // at least -90 this is always two digits, and -5 gives "fb".
                n = x & 0xff;

                ret.append(Long.toHexString(n));

                LogUtil.i("x切角xJD:" + x + "  2进制:" + Long.toBinaryString(n) + " 16进制：" + Long.toHexString(n) + " 原数字：" + x);

            } else {

                // A non-negative angle uses the bit-8 padding, so 30 gives 0x11e and "1e" is kept.
                n = 0x100 | x;

                str = Long.toHexString(n).substring(1);

                ret.append(str);

                LogUtil.i("x切角xJD:" + x + "  2进制:" + Long.toBinaryString(n) + " 16进制：" + Long.toHexString(n) + " 原数字：" + x);

            }


            //y角的下限

            if (y > 90) {

                // Same folding as for x, so y also ends up in [-90, 90].
                y = 180 - y;

            } else if (y < -90) {

                y = -180 - y;

            }

            //y角度

            if (y < 0) {

                n = y & 0xff;

                ret.append(Long.toHexString(n));

                LogUtil.i("y切角yJD:" + y + "  2进制:" + Long.toBinaryString(n) + " 16进制：" + Long.toHexString(n) + " 原数字：" + y);

            } else {

                n = 0x100 | y;

                str = Long.toHexString(n).substring(1);

                ret.append(str);

                LogUtil.i("y切角yJD:" + y + "  2进制:" + Long.toBinaryString(n) + " 16进制：" + Long.toHexString(n) + " 原数字：" + y);

            }

            //type  点击类型

            int typeShifted;

            typeShifted = type << 1;

            // The type fills the upper bits and the lowest bit is 1 when the touch was outside the
            // popup. With 0x10 set and the first digit dropped, types 0 to 7 give one hex digit:
            // type 2 outside gives 5, written "5".
            int typeBits = !inside ? typeShifted | 1 : typeShifted | 0;

            typeBits = 0x10 | typeBits;

            str = Integer.toHexString(typeBits).substring(1);

            ret.append(str);

            LogUtil.i("点击类型" + type + "，是否弹窗内:" + (!inside ? 1 : 0) + " 合并后的数字：" + (typeShifted | (!inside ? 1 : 0)) + " 2进制：:" + Integer.toBinaryString(typeBits) + " 16进制：" + Integer.toHexString(typeBits));


            //坐标超过14位则置0

            if (sx > 16383) {

                sx = 0;

            }

            if (sy > 16383) {

                sy = 0;

            }

            //坐标点

            long coords;

            // x takes bits 14 to 27 and y takes bits 0 to 13. Setting bit 28 and dropping the
            // leading "1" yields seven hex digits: x 100 and y 200 give 0x1900c8, written
            // "01900c8".
            coords = sx << 14 | sy;

            long coordsBits;

            coordsBits = 0x10000000 | coords;

            str = Long.toHexString(coordsBits).substring(1);

            ret.append(str);

            LogUtil.i("坐标点x:" + sx + " y:" + sy + "合并后的数字：" + coords + " 2进制:" + Long.toBinaryString(coordsBits) + " 16进制：" + Long.toHexString(coordsBits));

            LogUtil.i("最后的数据ret：" + ret.toString());

            // The result has 2+2+2+2+1+7 = 16 hex digits, the same length as the fallback below.
            return ret.toString();

        } catch (Throwable e) {

            e.printStackTrace();

        }

        // Returned only when encoding throws.
        return "0000000000000000";

    }

    public void setCaptchaDialogSize(int w, int h, long dialogX, long dialogY) {
        this.dialogSize[0] = w;
        this.dialogSize[1] = h;
        this.dialogPosition[0] = (int) dialogX;
        this.dialogPosition[1] = (int) dialogY;
    }

    //记录弹窗加载耗时
    public void setLoadResult(boolean isSuccess) {
        // Stores the milliseconds since the last init as the load time.
        this.resultLoaded = true;
        elapsedMs = System.currentTimeMillis() - startTime;
    }
}
