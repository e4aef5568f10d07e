/*
 * Edits one baby profile field in a dialog, chosen by the source string given to the constructor:
 * a nickname text box, a boy/girl choice, or year/month/day birthday wheels. The caller sets the
 * current nickname, gender label or birthday text before show(), which inflates the matching
 * layout, binds the shared cancel, confirm and close buttons, and fills the views from those
 * values. Confirm checks the edit and passes one string to the listener: the nickname, "1" or "-1"
 * for gender, or the birthday in epoch seconds. The birthday wheels span twelve years ending with
 * the current one and are clipped to keep days after today out of reach.
 */
package com.lorvevia.ergedd.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.TimeUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.numberpicker.NumberPickerView;

import java.util.Calendar;
import java.util.Date;

public class BabyInfoDialog extends ProgressDialog {

    private Context mContext;
    /**
     * Holds one of the three SOURCE_ constants, which picks the layout in show() and the submit
     * path on confirm; any other value inflates and binds nothing.
     */
    private String source = "";
    /**
     * Seeded by setNickname before show(); a value equal to defaultValue counts as unset and is
     * cleared in the text box.
     */
    private String nickname = "";
    /**
     * Matched against the girl and boy labels in initGenderView to preselect a side; any other
     * value, including empty, starts with neither selected.
     */
    private String gender = "";
    private String genderType = "0";  // 1 男宝宝 -1 女宝宝 0 未设置
    private String birthdayText = "";
    /**
     * Placeholder for an unset field; the constructor replaces it with the string resource so the
     * nickname and birthday setup can recognise and ignore it.
     */
    private String defaultValue = "未设置";
    private EditText nicknameEditText;
    private TextView nicknameWarn;
    /**
     * Receives confirmed values; it is copied from listListener only in show(), so it stays null
     * until the dialog has been shown.
     */
    private DialogOnConfirmClickLister mClickListener;
    private DialogOnConfirmClickLister listListener;

    public static final String SOURCE_NICKNAME = "nickname";
    public static final String SOURCE_GENDER ="gender";
    public static final String SOURCE_BIRTHDAY ="birthday";
    @BindView(R.id.babyinfo_cancel_btn)
    TextView babyinfoCancelBtn;
    @BindView(R.id.babyinfo_confirm_btn)
    TextView babyinfoConfirmBtn;
    @BindView(R.id.babyinfo_close)
    ImageView babyinfoClose;
    private NumberPickerView year;
    /**
     * currentYear, the 1-based currentMonth and currentDay are today's values, set in
     * initBirthdayData and used as the upper bound for every wheel.
     */
    int currentYear;
    private NumberPickerView month;
    int currentMonth;
    private NumberPickerView day;
    int currentDay;
    /**
     * Number of selectable years; year index 11 (YEAR_RANGE - 1) is always the current year.
     */
    private static final int YEAR_RANGE = 12;

    /**
     * Stores the arguments and resolves the placeholder text; no view work happens until show().
     */
    public BabyInfoDialog(Context context, String source, DialogOnConfirmClickLister listener) {
        super(context, R.style.ZZDialogDimEnabled);
        this.mContext = context;
        this.source = source;
        this.listListener = listener;
        defaultValue = mContext.getResources().getString(R.string.setting_baby_default);
    }

    @Override
    public void show() {
        // Must come before super.show(), because a window feature cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.show();
        Utility.setBottomDialogTheme(this);
        if(SOURCE_GENDER.equals(source)) {
            // The layout is set after super.show(), and ButterKnife.bind follows setContentView
            // because the binding looks the buttons up in the window's decor view; binding earlier
            // would not find them.
            View mInflate_lead = LayoutInflater.from(mContext).inflate(R.layout.activity_gender, null);
            setContentView(mInflate_lead);
            ButterKnife.bind(this);
            initGenderView(mInflate_lead);
        } else if (SOURCE_NICKNAME.equals(source)) {
            View mInflate_lead = LayoutInflater.from(mContext).inflate(R.layout.activity_nickname, null);
            setContentView(mInflate_lead);
            ButterKnife.bind(this);
            // 允许弹出输入法
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            initNicknameView(mInflate_lead);
        } else if(SOURCE_BIRTHDAY.equals(source)) {
            View mInflate_lead = LayoutInflater.from(mContext).inflate(R.layout.activity_birthday, null);
            setContentView(mInflate_lead);
            ButterKnife.bind(this);
            initBirthdayData(mInflate_lead);
        }
        // Tapping outside closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        if(this.listListener != null) {
            mClickListener = this.listListener;
        }
    }

    /**
     * Preselects a side from the gender label and wires both pictures so a tap moves the
     * selection; only the images are clickable, not the text labels.
     */
    private void initGenderView(View view) {
        final ImageView boyImg = view.findViewById(R.id.gender_boy_img);
        final TextView boyText = view.findViewById(R.id.gender_boy_text);
        final ImageView girlImg = view.findViewById(R.id.gender_girl_img);
        final TextView girlText = view.findViewById(R.id.gender_girl_text);
        if("女宝宝".equals(gender)) {
            selectedGirl(boyImg, boyText, girlImg, girlText);
        } else if("男宝宝".equals(gender)) {
            selectedBoy(boyImg, boyText, girlImg, girlText);
        } else {
            unSelect(boyImg, boyText, girlImg, girlText);
        }
        boyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedBoy(boyImg, boyText, girlImg, girlText);
            }
        });
        girlImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedGirl(boyImg, boyText, girlImg, girlText);
            }
        });
    }

    /**
     * Each of the three selection helpers recolours both sides and the confirm button and records
     * genderType, which submitGender reads; unSelect leaves it "0", so confirm then does nothing.
     */
    private void selectedBoy(ImageView boyImg, TextView boyText, ImageView girlImg, TextView girlText) {
        boyImg.setBackgroundResource(R.drawable.gender_boy_selected);
        boyText.setTextColor(mContext.getResources().getColor(R.color.bottom_tab_checked_color));
        girlImg.setBackgroundResource(R.drawable.gender_girl_normal);
        girlText.setTextColor(mContext.getResources().getColor(R.color.color_text_c4));
        babyinfoConfirmBtn.setBackgroundResource(R.drawable.babyinfo_confirm_pressed);
        genderType = "1";
    }

    private void selectedGirl(ImageView boyImg, TextView boyText, ImageView girlImg, TextView girlText) {
        girlImg.setBackgroundResource(R.drawable.gender_girl_selected);
        girlText.setTextColor(mContext.getResources().getColor(R.color.bottom_tab_checked_color));
        boyImg.setBackgroundResource(R.drawable.gender_boy_normal);
        boyText.setTextColor(mContext.getResources().getColor(R.color.color_text_c4));
        babyinfoConfirmBtn.setBackgroundResource(R.drawable.babyinfo_confirm_pressed);
        genderType = "-1";
    }

    private void unSelect(ImageView boyImg, TextView boyText, ImageView girlImg, TextView girlText) {
        girlImg.setBackgroundResource(R.drawable.gender_girl_normal);
        girlText.setTextColor(mContext.getResources().getColor(R.color.color_text_c4));
        boyImg.setBackgroundResource(R.drawable.gender_boy_normal);
        boyText.setTextColor(mContext.getResources().getColor(R.color.color_text_c4));
        babyinfoConfirmBtn.setBackgroundResource(R.drawable.babyinfo_confirm_normal);
        genderType = "0";
    }

    private void initNicknameView(View view) {
        nicknameEditText = view.findViewById(R.id.nickname_edittext);
        // The placeholder counts as no nickname, so the box starts empty rather than showing it.
        if(defaultValue.equals(nickname))
            nickname = "";
        nicknameEditText.setText(nickname);
        // Puts the cursor at the end of the text, capped at position 8; a 10-character nickname
        // gets the cursor after its 8th character. An out-of-range selection throws, and the catch
        // logs it so the dialog still opens.
        try {
            if(nickname.length() > 8){
                nicknameEditText.setSelection(8);
            }else{
                nicknameEditText.setSelection(nickname.length());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        nicknameWarn = view.findViewById(R.id.nickname_empty_warn);
        nicknameWarn.setVisibility(View.INVISIBLE);
        nicknameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit hides the empty-name warning raised by submitNickName.
                nicknameWarn.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The confirm button looks active only while the box has text; empty text is also
                // rejected on submit.
                if(TextUtils.isEmpty(editable))
                    babyinfoConfirmBtn.setBackgroundResource(R.drawable.babyinfo_confirm_normal);
                else
                    babyinfoConfirmBtn.setBackgroundResource(R.drawable.babyinfo_confirm_pressed);
            }
        });
    }

    private void initBirthdayData(View view) {
        // The birthday wheels always hold some value, today at worst, so confirm starts active.
        babyinfoConfirmBtn.setBackgroundResource(R.drawable.babyinfo_confirm_pressed);
        year = (NumberPickerView) view.findViewById(R.id.year);
        month = (NumberPickerView) view.findViewById(R.id.month);
        day = (NumberPickerView) view.findViewById(R.id.day);
        Date date = new Date();
        // Date.getMonth() is 0-based, so +1 makes currentMonth 1-based; the wheels use
        // currentMonth - 1 as their 0-based index.
        currentYear = date.getYear() + 1900;
        currentMonth = date.getMonth() + 1;
        currentDay = date.getDate();

        // A stored birthday is used only when it is set and is not the placeholder; a parse result
        // of 0 is treated as unparseable and falls back to today, as an empty value does.
        if (!TextUtils.isEmpty(birthdayText) && !defaultValue.equals(birthdayText)) {
            long birth = TimeUtils.date2Millisecond(birthdayText, "yyyy-MM-dd");
            if (birth == 0)
                initBirthday(System.currentTimeMillis(), year, month, day);
            else
                initBirthday(birth, year, month, day);
        } else {
            initBirthday(System.currentTimeMillis(), year, month, day);
        }
    }

    @Override
    public void dismiss() {
        // Dismisses only a dialog that is showing, so tapping cancel or close a second time has no
        // further effect.
        if (isShowing()) {
            super.dismiss();
        }
    }

    //监听回调
    public interface DialogOnConfirmClickLister {
        void onClick(String value);
    }

    /**
     * Cancel and close both just dismiss. Confirm only submits; none of the submit paths dismisses
     * the dialog, so closing it after a value is sent is left to the listener.
     */
    @OnClick({R.id.babyinfo_cancel_btn, R.id.babyinfo_confirm_btn, R.id.babyinfo_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.babyinfo_cancel_btn:
                dismiss();
                break;
            case R.id.babyinfo_close:
                dismiss();
                break;
            case R.id.babyinfo_confirm_btn:
                if(SOURCE_GENDER.equals(source))
                    submitGender();
                else if(SOURCE_NICKNAME.equals(source))
                    submitNickName();
                else if(SOURCE_BIRTHDAY.equals(source)) {
                    submitBirthday();
                }
                break;
        }
    }

    private void submitBirthday() {
        Calendar cal = Calendar.getInstance();
        // Picker indices map back to values: year index i is currentYear - 11 + i, the month index
        // is already the 0-based Calendar month, and day index 0 is the 1st. Indices 11, 4 and 9
        // give the current year, fifth month, day 10. The time of day comes from
        // Calendar.getInstance(), the moment of the click.
        cal.set(year.getValue() + (currentYear - YEAR_RANGE + 1), month.getValue(), day.getValue() + 1);
        // 以秒为单位回传
        long mills = cal.getTimeInMillis() / 1000L;
        if(mClickListener != null){
            mClickListener.onClick(String.valueOf(mills));
        }
    }

    private void submitGender() {
        // Nothing is sent while neither side is chosen.
        if("0".equals(genderType))
            return;
        if(mClickListener != null){
            mClickListener.onClick(genderType);
        }
    }

    private void submitNickName() {
        String nickname = nicknameEditText.getText().toString();
        // Empty text shows the warning instead of calling the listener; whitespace-only text is
        // not empty and is passed on as typed.
        if(TextUtils.isEmpty(nickname))
            nicknameWarn.setVisibility(View.VISIBLE);
        else if(mClickListener != null){
            mClickListener.onClick(nickname);
        }
    }


    /**
     * Fills the wheels with fixed labels (12 years, 12 months, 31 days) and narrows them by max
     * value rather than by swapping labels, so each wheel's value is always an index into its
     * array. It then attaches listeners that re-clip month and day whenever year or month changes,
     * and sets the starting position from the birthday.
     */
    public void initBirthday(long birthday, NumberPickerView year, NumberPickerView month,NumberPickerView day) {
        //可选的年份
        final String[] years = new String[12];
        for(int i = 0 ;i < years.length ; i++){
            // With current year Y, index 0 shows Y - 11 and index 11 shows Y.
            years[i] = String.valueOf((currentYear - YEAR_RANGE + 1) + i);
        }
        //可选的月份
        final String[] months = new String[12];
        for(int i = 0 ;i < months.length ; i++){
            int month_num = i + 1;
            months[i] = month_num < 10 ? "0"+ String.valueOf(month_num) : String.valueOf(month_num);
        }
        //可选的日期
        final String[] days = new String[31];
        for(int i = 0 ;i < days.length ; i++){
            int day_num = i+1;
            days[i] = day_num < 10 ? "0"+ String.valueOf(day_num) : String.valueOf(day_num);
        }

        year.setDividerColor(0xffe9e9e9);
        year.setSelectedTextColor(mContext.getResources().getColor(R.color.main_color));
        year.setNormalTextColor(mContext.getResources().getColor(R.color.gray_c7));
        year.setDisplayedValues(years);
        NumberPickerView.OnValueChangeListener yearListener = new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // Index 11 is the current year: the month wheel is cut at the current month and,
                // if that month ends up selected, the day wheel at today. With currentMonth 5 and
                // currentDay 20, moving to the current year while month index 7 is shown drops the
                // month to index 4 and caps the day at index 19.
                if(newVal == 11) {
                    int monthPosition = month.getValue();
                    month.setMaxValue(currentMonth - 1);
                    if(monthPosition < (currentMonth - 1)) {
                        month.setValue(monthPosition);
                        setDayValue(years, months, year, month, day);
                    } else {
                        month.setValue((currentMonth - 1));
                        int dayPosition = day.getValue();
                        day.setMaxValue(currentDay - 1);
                        if(dayPosition < (currentDay - 1))
                            day.setValue(dayPosition);
                        else {
                            day.setValue((currentDay - 1));
                        }
                    }
                } else {
                    // Leaving the current year restores all twelve months while keeping the chosen
                    // one, then recomputes that month's length.
                    if(month.getMaxValue() != 11) {
                        int monthPosition = month.getValue();
                        month.setMaxValue(11);
                        month.setValue(monthPosition);
                    }
                    setDayValue(years, months, year, month, day);
                }
            }
        };
        year.setOnValueChangedListener(yearListener);
        year.setMinValue(0);
        year.setMaxValue(11);
        month.setDividerColor(0xffe9e9e9);
        month.setSelectedTextColor(mContext.getResources().getColor(R.color.main_color));
        month.setNormalTextColor(mContext.getResources().getColor(R.color.gray_c7));
        month.setDisplayedValues(months);
        NumberPickerView.OnValueChangeListener monthListener = new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // When the current year's current month is picked, days after today are removed. Any
                // other month gets its real length.
                if(year.getValue() == 11 && newVal == (currentMonth - 1)) {
                    int dayPosition = day.getValue();
                    day.setMaxValue(currentDay - 1);
                    if(dayPosition < (currentDay - 1))
                        day.setValue(dayPosition);
                    else {
                        day.setValue((currentDay - 1));
                    }
                } else {
                    setDayValue(years, months, year, month, day);
                }
            }
        };
        month.setOnValueChangedListener(monthListener);
        month.setMinValue(0);
        month.setMaxValue(11);
        day.setDividerColor(0xffe9e9e9);
        day.setSelectedTextColor(mContext.getResources().getColor(R.color.main_color));
        day.setNormalTextColor(mContext.getResources().getColor(R.color.gray_c7));
        day.setDisplayedValues(days);
        day.setMinValue(0);
        day.setMaxValue(30);
        // A missing or out-of-range birthday starts at today with every wheel capped there.
        if(!checkBirthTime(birthday)) {
            year.setValue(11);
            year.setMaxValue(11);
            month.setValue((currentMonth - 1));
            month.setMaxValue((currentMonth - 1));
            day.setValue((currentDay - 1));
            day.setMaxValue((currentDay - 1));
        } else {
            Date date = new Date(birthday);
            int birthDay = date.getYear() + 1900;
            int birthMonth = date.getMonth();
            int birthDate = date.getDate();
            // checkBirthTime has already bounded the year, so the index lands in 0..11: a birthday
            // in the current year maps to 11, one eleven years back to 0.
            int actualPosition = 11 - (currentYear - birthDay);
            if(actualPosition >= year.getMinValue() && actualPosition <= year.getMaxValue()) {
                year.setValue(actualPosition);
                // In the current year the month wheel is cut at the current month, and the day
                // wheel at today only when the birth month is that month or later.
                if(actualPosition == year.getMaxValue()) {
                    month.setMaxValue(currentMonth - 1);
                    if(birthMonth >= (currentMonth - 1))
                        day.setMaxValue(currentDay - 1);
                }
            }
            month.setValue(birthMonth);
            day.setValue(birthDate - 1);
            // Outside that current-month case the day wheel is resized to the chosen month's real
            // length, pulling an index past the month's last day back onto it.
            if(!(actualPosition == year.getMaxValue() && birthMonth >= (currentMonth - 1)))
                setDayValue(years, months, year, month, day);
        }
     }

    /**
     * Looks up the selected year and month labels, asks TimeUtils.getMonthLastDay for that month's
     * last day and caps the day wheel there, keeping the chosen day if it still fits. Day index 30
     * (the 31st) in a 30-day month becomes index 29.
     */
    private void setDayValue(String[] years, String months[], NumberPickerView year, NumberPickerView month,NumberPickerView day) {
        try {
            int yearPosition = year.getValue();
            int monthPosition = month.getValue();
            int dayPosition = day.getValue();
            String yearValue = years[yearPosition];
            String monthValue = months[monthPosition];
            int dayValue = TimeUtils.getMonthLastDay(Integer.parseInt(yearValue), Integer.parseInt(monthValue));
            int actualPosition = dayValue - 1;
            if(dayPosition <= actualPosition) {
                day.setMaxValue(actualPosition);
                day.setValue(dayPosition);
            } else {
                day.setMaxValue(actualPosition);
                day.setValue(actualPosition);
            }
        }catch (Exception e){
            // Any exception here, such as a label that does not parse, resets all three wheels to
            // today and caps them there.
            e.printStackTrace();
            year.setValue(11);
            year.setMaxValue(11);
            month.setValue((currentMonth - 1));
            month.setMaxValue((currentMonth - 1));
            day.setValue((currentDay - 1));
            day.setMaxValue((currentDay - 1));
        }
    }

    /**
     * Accepts a positive timestamp whose year lies within the wheel range, from the current year
     * back to the current year - 11. A difference of 11 years passes, 12 fails, and a later year
     * fails.
     */
    private boolean checkBirthTime(long birthday) {
        if(birthday <= 0)
            return false;
        Date birthdayDate = new Date(birthday);
        int birthYear = birthdayDate.getYear() + 1900;
        if(currentYear - birthYear < YEAR_RANGE && birthYear <= currentYear)
            return true;
        else
            return false;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * The setters take effect only when called before show(), since the views read these values
     * only while being set up.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthdayText() {
        return birthdayText;
    }

    /**
     * Expected as yyyy-MM-dd; initBirthdayData parses it with that pattern.
     */
    public void setBirthdayText(String birthdayText) {
        this.birthdayText = birthdayText;
    }

}
