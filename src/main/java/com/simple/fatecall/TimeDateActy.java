/*
 * Lets the user pick a future moment for a scheduled call or message and hands it back to the
 * caller. The user either spins year, month, day, hour and minute wheels or taps a fixed delay.
 * onCreate reads the type and starting time from the launching intent and fills the wheels through
 * returnTime. saveTime or quickReturn then turns the choice into epoch milliseconds in
 * nowAlarmTime and returns it as the "time" extra with result code 101. saveTime refuses times not
 * after now and keeps the screen open.
 */
package com.simple.fatecall;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.simple.widge.wheel.NumericWheelAdapter;
import com.simple.widge.wheel.WheelView;

import java.util.Calendar;

/*
 * 定时界面
 */
public class TimeDateActy extends EasyActivity {
    /**
     * Wheel item indexes map to values by fixed offsets: year index 0 is 2013, month index 0 is
     * January, day index 0 is day 1, and hour and minute indexes equal their values.
     */
    private WheelView yearWv, dayWv, monthWv, hourWv, minuteWv;
    /**
     * Text copies of the wheel values, written by saveTime and parsed back by receiveTime; they
     * stay null until the first saveTime call.
     */
    private String scheduleYear, hour, minute, tempMonth, tempDay;
    private long nowAlarmTime = 0l;
    private TextView tabItem1, tabItem2;
    private LinearLayout quickLayout, selfLayout;
    /**
     * Target kind from the "type" extra: 1 and 2 are call screens, 3 and 4 are message screens; it
     * picks both the title and the result intent's class.
     */
    private int workTypeId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_time_acty);
        TextView centerTv = (TextView) findViewById(R.id.center_tv);

        Intent i = getIntent();
        workTypeId = i.getIntExtra("type", 1);
        // With no "time" extra the wheels start at the current moment.
        nowAlarmTime = i.getLongExtra("time", System.currentTimeMillis());
        // Any other type leaves the title as the layout sets it.
        switch (workTypeId) {
            case 1:
            case 2:
                centerTv.setText(R.string.alarm_time);
                break;
            case 3:
            case 4:
                centerTv.setText(R.string.sms_time);
                break;
        }
        // The right button is hidden, so leaving goes through the left button or the back key, and
        // both call saveTime.
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        yearWv = (WheelView) findViewById(R.id.year_wv);
        dayWv = (WheelView) findViewById(R.id.day_wv);
        monthWv = (WheelView) findViewById(R.id.month_wv);
        hourWv = (WheelView) findViewById(R.id.hour_wv);
        minuteWv = (WheelView) findViewById(R.id.minute_wv);

        initView();

        // These ranges must match the offsets in saveTime and returnTime; moving the 2013 start
        // means changing "20" + (13 + …) and the minus 13 as well.
        yearWv.setViewAdapter(new NumericWheelAdapter(this, 2013, 2030,
                "%d"));

        monthWv.setViewAdapter(new NumericWheelAdapter(this, 1, 12,
                "%d"));

        dayWv.setViewAdapter(new NumericWheelAdapter(this, 1, 31, "%d"));

        hourWv.setViewAdapter(new NumericWheelAdapter(this, 0, 23,
                "%d"));

        minuteWv.setViewAdapter(new NumericWheelAdapter(this, 0, 59,
                "%d"));

        // Positions the wheels from nowAlarmTime once all five adapters are in place.
        returnTime();
    }

    /**
     * Binds the two tabs that switch between the quick-delay panel and the custom wheel panel;
     * each click shows one panel, hides the other with GONE and swaps the pressed and normal
     * backgrounds.
     */
    public void initView() {
        quickLayout = (LinearLayout) findViewById(R.id.quick_choice);
        selfLayout = (LinearLayout) findViewById(R.id.self_choice);
        tabItem1 = (TextView) findViewById(R.id.tab_item1);
        tabItem2 = (TextView) findViewById(R.id.tab_item2);
        tabItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                quickLayout.setVisibility(View.VISIBLE);
                selfLayout.setVisibility(View.GONE);
                tabItem2.setBackgroundResource(R.drawable.bg_btn_right_normal);
                tabItem1.setBackgroundResource(R.drawable.bg_btn_left_pressed);
            }
        });
        tabItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                quickLayout.setVisibility(View.GONE);
                selfLayout.setVisibility(View.VISIBLE);
                tabItem2
                        .setBackgroundResource(R.drawable.bg_btn_right_pressed);
                tabItem1.setBackgroundResource(R.drawable.bg_btn_left_normal);
            }
        });
        // The first tab starts drawn as pressed; the panels' starting visibility comes from the
        // layout.
        tabItem2.setBackgroundResource(R.drawable.bg_btn_right_normal);
        tabItem1.setBackgroundResource(R.drawable.bg_btn_left_pressed);
    }

    /**
     * Dispatches clicks by view id; each quick button passes its delay in seconds, e.g.
     * quick_time_3600 passes 3600.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                saveTime();
                break;
            case R.id.right_btn:
                saveTime();
                break;
            case R.id.quick_time_10:
                quickReturn(10);
                break;
            case R.id.quick_time_30:
                quickReturn(30);
                break;
            case R.id.quick_time_60:
                quickReturn(60);
                break;
            case R.id.quick_time_300:
                quickReturn(300);
                break;
            case R.id.quick_time_600:
                quickReturn(600);
                break;
            case R.id.quick_time_900:
                quickReturn(900);
                break;
            case R.id.quick_time_1800:
                quickReturn(1800);
                break;
            case R.id.quick_time_3600:
                quickReturn(3600);
                break;
            case R.id.quick_time_7200:
                quickReturn(7200);
                break;
            case R.id.quick_time_10800:
                quickReturn(10800);
                break;
        }
    }

    /**
     * Stores the result of receiveTime(seconds) and returns it without the past-time check that
     * saveTime applies. A type outside 1–4 still returns code 101 with the time, but the intent
     * then has no target class.
     */
    public void quickReturn(int seconds) {
        Intent intent = new Intent();
        nowAlarmTime = receiveTime(seconds);

        if (workTypeId == 1) {
            intent.setClass(TimeDateActy.this, CallActivity.class);
        } else if (workTypeId == 2) {
            intent.setClass(TimeDateActy.this, QuickCallActy.class);
        } else if (workTypeId == 3) {
            intent.setClass(TimeDateActy.this, SmsActivity.class);
        } else if (workTypeId == 4) {
            intent.setClass(TimeDateActy.this, QuickSmsActy.class);
        }
        intent.putExtra("time", nowAlarmTime);
        setResult(101, intent);
        finish();
    }

    public void saveTime() {
        // Rebuilds text values from wheel indexes: year index 2 gives "20" + 15 = "2015", the
        // month index stays 0-based to suit Calendar.MONTH, and day index 0 becomes "1".
        scheduleYear = "20" + (13 + yearWv.getCurrentItem());
        tempMonth = "" + (monthWv.getCurrentItem());
        tempDay = "" + (1 + dayWv.getCurrentItem());
        hour = "" + hourWv.getCurrentItem();
        minute = "" + minuteWv.getCurrentItem();

        nowAlarmTime = receiveTime();
        // A time not strictly after now shows a toast and does not finish, so the user stays on
        // the wheels.
        if (nowAlarmTime > System.currentTimeMillis()) {
            Intent intent = new Intent();
            if (workTypeId == 1) {
                intent.setClass(TimeDateActy.this, CallActivity.class);
            } else if (workTypeId == 2) {
                intent.setClass(TimeDateActy.this, QuickCallActy.class);
            } else if (workTypeId == 3) {
                intent.setClass(TimeDateActy.this, SmsActivity.class);
            } else if (workTypeId == 4) {
                intent.setClass(TimeDateActy.this, QuickSmsActy.class);
            }
            intent.putExtra("time", nowAlarmTime);
            setResult(101, intent);
            finish();
        } else {
            Toast.makeText(TimeDateActy.this, "不能设置过去的时间", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Splits nowAlarmTime into local calendar fields and turns them back into wheel indexes, the
     * reverse of saveTime.
     */
    public void returnTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(nowAlarmTime);
        int years = cal.get(Calendar.YEAR);
        int months = cal.get(Calendar.MONTH);
        int days = cal.get(Calendar.DAY_OF_MONTH);
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);

        // 年份轮从 2013 开始
        String str = String.valueOf(years - 2000);
        // Example: 2015 gives "15", then 15 - 13 = index 2; Calendar.MONTH is already 0-based so
        // it needs no shift, while day 31 becomes index 30.
        yearWv.setCurrentItem((Integer.parseInt(str) - 13));
        monthWv.setCurrentItem(months);
        dayWv.setCurrentItem(days - 1);
        hourWv.setCurrentItem(hours);
        minuteWv.setCurrentItem(minutes);
    }

    /**
     * Builds epoch milliseconds from the string fields set by saveTime, so it must run after them.
     * Seconds are fixed at 8 and milliseconds keep the current instant's value. Because the
     * default Calendar is lenient, day 31 in a 30-day month rolls into the first day of the next
     * month.
     */
    public long receiveTime() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, Integer.parseInt(scheduleYear));
        cal.set(Calendar.MONTH, Integer.parseInt(tempMonth));
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(tempDay));
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        cal.set(Calendar.MINUTE, Integer.parseInt(minute));
        cal.set(Calendar.SECOND, 8);
        return cal.getTimeInMillis();
    }

    /**
     * The back key saves instead of leaving: a future time finishes the screen with a result, and
     * any other time keeps it open with the toast. Returning true consumes the key either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                saveTime();
                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }
}
