/*
 * Renders a month calendar as a four-page ViewPager: page 1 is the current month, page 0 the month
 * before and pages 2 and 3 the two after. formView builds each page from views the CalendarAdapter
 * supplies. Pages convert to an absolute month count (year*12 + month) through baseMonth and
 * basePosition, and setPositionMonthYear writes the result into shared fields that most methods
 * recompute before reading. Day data lives in five rotating 42-cell slots in stackMonth, and the
 * page-change listener rotates them so the middle slot holds the shown page, which the click
 * handlers read. setAdapter must come first, since it builds the pager.
 */
package ua.raldara.view.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mobi.lorviro.R;

public class CalendarView extends LinearLayout {

    /**
     * Days per month, index 0 = January; the leap-year February comes from daysInMonth.
     */
    private int[] Days_in_Month = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    private CalendarAdapter calendarAdapter;
    /**
     * Six week rows of seven cells, enough for any month: at most 6 leading days plus 31 days fill
     * 37 cells.
     */
    private int maxArrayDay = 42;

    /**
     * Today's date, captured each time initCalendarView runs; the month is 0-based.
     */
    private int Today, Current_Month, Current_Year;

    /**
     * Field initialisers run after the LinearLayout constructor returns, so the resources are
     * already available here.
     */
    private float DENSITY = getResources().getDisplayMetrics().density;

    private int TITLE_HEIGHT_DEFAULT = (int) (40 * DENSITY),
            CELL_HEIGHT_DEFAULT = (int) (40 * DENSITY);

    private int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Sizes in pixels; XML attributes or the setter methods replace the 40dp defaults, and a
     * BORDER of 0 adds no border strips at all.
     */
    private int TITLE_HEIGHT = TITLE_HEIGHT_DEFAULT,
            CELL_HEIGHT = CELL_HEIGHT_DEFAULT,
            BORDER = 0,
            BORDER_COLOR = 0xff000000;

    /**
     * Pending selection from setSelectDate: ymSekect is year*12 + month and daySelect is the
     * 1-based day.
     */
    private int ymSekect, daySelect;
    private boolean setSelectDate = false;
    private int calendarHeigth;

    /**
     * Slots on each side of the shown month: stackMonth holds 2*2+1 = 5, and the pager keeps 3
     * pages offscreen, so all four pages stay built.
     */
    private int OffscreenPageLimit = 2;

    /**
     * One grid cell: numDay is the day number shown and isCurrencyMont marks days of the page's
     * own month; weekDay (column 0..6 from Monday) and cell are set only for those days.
     */
    public class InformDay {
        public View cell;
        public int numDay;
        public int weekDay;
        public boolean isCurrencyMont;
    }

    /**
     * Data of one page: 42 cells, the pager page they were built for, and the cell index of day 1.
     */
    public class DaysMonth {
        public InformDay[] informDays;
        public int position;
        public int beginDay;
    }

    /**
     * Slot of the shown page, the middle of stackMonth once a page has been selected or first
     * built; the click handlers and setFactDate read it.
     */
    private CalendarView.DaysMonth daysViewMonth;

    private int baseMonth;
    private int basePosition;
    /**
     * Pager page whose data sits in the middle slot; formView places the other pages relative to
     * it.
     */
    private int positionViewMonth;
    /**
     * Scratch results of setPositionMonthYear and setDateArray, overwritten on every call, so
     * callers recompute them right before use.
     */
    private int positionYear;
    private int positionMonth;
    private int beginDay;
    private int endDay;
    private int countDay;

    /**
     * Cell array that setDateArray fills; formView points it at the page's slot first.
     */
    private CalendarView.InformDay[] informDay;

    private List<CalendarView.DaysMonth> stackMonth;

    private Context context;

    private int MAX_MONTH_PAGER;
    private Date Current_Date;

    public ViewPager viewPager;

    /**
     * Pages instantiated since the last initCalendarView; the fourth one triggers a pending
     * selection.
     */
    private int factView;
    /**
     * True until the first build of the shown page has reported onChangeMonth.
     */
    private boolean startPager;

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setAttributes(attrs);
    }

    public CalendarView(Context context) {
        this(context, null, 0);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Dimensions read from XML are already in pixels, so only the setter methods multiply by
     * DENSITY.
     */
    private void setAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        TITLE_HEIGHT = (int) typedArray.getDimension(R.styleable.CalendarView_titleHeigth, TITLE_HEIGHT_DEFAULT);
        CELL_HEIGHT = (int) typedArray.getDimension(R.styleable.CalendarView_cellHeigth, CELL_HEIGHT_DEFAULT);
        BORDER = (int) typedArray.getDimension(R.styleable.CalendarView_border, 0);
        BORDER_COLOR = typedArray.getColor(R.styleable.CalendarView_borderColor, 0xff000000);
        typedArray.recycle();
    }

    /**
     * Takes dp; the new value applies to pages and to the pager height built afterwards, for
     * example by setAdapter or reView.
     */
    public void setHeigthTitle(int h) {
        TITLE_HEIGHT = (int) (h * DENSITY);
    }

    public void setHeigthCell(int h) {
        CELL_HEIGHT = (int) (h * DENSITY);
    }

    public void setBorder(int h) {
        BORDER = (int) (h * DENSITY);
    }

    /**
     * Fills the current informDay array for the month of the given page: the previous month's last
     * days, then days 1..n from index beginDay, then the next month counting from 1 up to cell 41.
     * Example: a 30-day month starting on Wednesday gives beginDay 2; after a 31-day month, cells
     * 0-1 hold 30 and 31, cells 2-31 hold 1-30, endDay is 32 and cells 32-41 hold 1-10.
     */
    public void setDateArray(int position) {
        setPositionMonthYear(position);
        countDay = daysInMonth(positionYear, positionMonth);
        if (beginDay > 0) { // Dni poprzedniego miesiąca
            // For January the previous month is December, which has 31 days in every year, so the
            // year passed does not change the result.
            int i = (positionMonth == 0) ? daysInMonth(positionYear, 11) : daysInMonth(positionYear, positionMonth - 1);
            for (int j = beginDay - 1; j >= 0; j--) {
                informDay[j].numDay = i;
                informDay[j].isCurrencyMont = false;
                i--;
            }
        }
        for (int i = 0; i < countDay; i++) { // Dni bieżącego miesiąca
            informDay[beginDay + i].numDay = i + 1;
            informDay[beginDay + i].isCurrencyMont = true;
        }
        endDay = beginDay + countDay;
        int j = 1;
        for (int i = endDay; i < maxArrayDay; i++) {  // Dni następnego miesiąca
            informDay[i].numDay = j;
            informDay[i].isCurrencyMont = false;
            j++;
        }
    }

    /**
     * Rebuilds everything from scratch: today's date, five empty slots, a new ViewPager on page
     * basePosition, a zeroed page counter and no pending selection.
     */
    private void initCalendarView() {
        this.removeAllViews();
        Current_Date = new Date();
        Current_Month = Current_Date.getMonth();
        Current_Year = Current_Date.getYear();
        // Date.getYear returns the year minus 1900, and this adds the 1900 back.
        if (Current_Year < 1000) Current_Year += 1900;
        Today = Current_Date.getDate();
        // Absolute month count of today, the anchor for page conversion; basePosition 1 puts it on
        // the second page so page 0 holds the previous month.
        baseMonth = Current_Year * 12 + Current_Month;
        basePosition = 1;
        MAX_MONTH_PAGER = 4;

        setStackMonth();

        factView = 0;
        setSelectDate = false;

        viewPager = new ViewPager(context);
        // Seven cell rows (weekday header plus six weeks) and eight horizontal borders, matching
        // the strips formView adds.
        calendarHeigth = TITLE_HEIGHT + CELL_HEIGHT * 7 + BORDER * 8; // Wysokość kalendarza
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, calendarHeigth));

        // Lets the first build of the shown page report onChangeMonth, because changePage is
        // attached only after setCurrentItem.
        startPager = true;
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(basePosition);
        viewPager.setOffscreenPageLimit(OffscreenPageLimit + 1);
        viewPager.setOnPageChangeListener(changePage);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        addView(viewPager);
    }

    /**
     * Only forwards to the adapter, whose base implementation is empty; before setAdapter
     * calendarAdapter is null, so this throws NullPointerException.
     */
    public void setCurrentDate(Calendar date) {
        calendarAdapter.setCurrentDate(date);
    }

    /**
     * Allocates five separate 42-cell slots; daysViewMonth and informDay are left pointing at the
     * last one until a page is built.
     */
    private void setStackMonth() {
        stackMonth = new ArrayList<>();
        int ik = OffscreenPageLimit * 2 + 1;
        for (int i = 0; i < ik; i++) {
            informDay = new CalendarView.InformDay[maxArrayDay];
            for (int j = 0; j < maxArrayDay; j++) informDay[j] = new CalendarView.InformDay();
            daysViewMonth = new CalendarView.DaysMonth();
            daysViewMonth.informDays = informDay;
            stackMonth.add(daysViewMonth);
        }
        positionViewMonth = basePosition;
    }

    /**
     * Converts a page to a year and 0-based month: i = position - basePosition + baseMonth, then i
     * / 12 and i % 12. Example: if today is month 0 of year Y, page 0 gives i = Y*12 - 1, so year
     * Y-1 and month 11.
     */
    public void setPositionMonthYear(int position) {
        int i = position - basePosition + baseMonth;
        positionYear = i / 12;
        positionMonth = i % 12;
        // Date expects the year minus 1900
        Date First_Date = new Date(positionYear - 1900, positionMonth, 1);
        // Maps Date.getDay() (0 = Sunday) to a grid column from Monday: 0 becomes 6, and 1..6
        // become 0..5. The result is the cell index of day 1.
        beginDay = First_Date.getDay() < 1 ? First_Date.getDay() + 6 : First_Date.getDay() - 1;
    }

    /**
     * Same Monday-first mapping as beginDay but for any date: 0 = Monday through 6 = Sunday.
     */
    private int getWeekdayToDate(int year, int month, int day) {
        Date First_Date = new Date(year - 1900, month, day);
        return First_Date.getDay() < 1 ? First_Date.getDay() + 6 : First_Date.getDay() - 1;
    }

    public int getCalendarHeigth() {
        return calendarHeigth;
    }

    /**
     * Month is 0-based; February gets 29 days in years divisible by 4 but not by 100, and in years
     * divisible by 400.
     */
    public int daysInMonth(int Year, int Month) {
        int n;
        return n = (Month == 1) && (((Year % 4 == 0) && (Year % 100 != 0)) || (Year % 400 == 0)) ? 29 : Days_in_Month[Month];
    }

    /**
     * Returns the middle slot, which describes the shown page only after a page has been selected
     * or first built.
     */
    public DaysMonth getInformDay() {
        return daysViewMonth;
    }

    /**
     * Links the adapter and the view both ways, then builds the pager; today's fields are copied
     * after initCalendarView because that call sets Current_Year, Current_Month and Today.
     */
    public void setAdapter(CalendarAdapter ca) {
        calendarAdapter = ca;
        calendarAdapter.calendarView = this;
        initCalendarView();
        calendarAdapter.currentYear = Current_Year;
        calendarAdapter.currentMonth = Current_Month;
        calendarAdapter.currentDay = Today;
        // Encodes today as (year*12 + month)*100 + day; days stay below 100, so the values compare
        // in date order.
        calendarAdapter.currentYearMonthDay = (Current_Year * 12 + Current_Month) * 100 + Today;
        calendarAdapter.currentWeekday = getWeekdayToDate(Current_Year, Current_Month, Today);
    }

    /**
     * Moving to an earlier page: each step moves the last slot to the front and shifts the rest up
     * one, until positionViewMonth equals position. Example: going from page 1 to page 0 is one
     * step, so page 0's data, built in slot 1, lands in the middle slot 2.
     */
    private void shiftRigth(int position) {
        int ik = OffscreenPageLimit * 2, i;
        while (positionViewMonth != position) {
            CalendarView.DaysMonth ds = stackMonth.get(ik);
            for (i = ik; i > 0; i--) stackMonth.set(i, stackMonth.get(i - 1));
            stackMonth.set(0, ds);
            positionViewMonth--;
        }
    }

    /**
     * Mirror case for a later page: the first slot goes to the end, so page 2's data moves from
     * slot 3 to the middle.
     */
    private void shiftLefth(int position) {
        int ik = OffscreenPageLimit * 2 + 1, i;
        while (positionViewMonth != position) {
            CalendarView.DaysMonth ds = stackMonth.get(0);
            for (i = 1; i < ik; i++) stackMonth.set(i - 1, stackMonth.get(i));
            stackMonth.set(ik - 1, ds);
            positionViewMonth++;
        }
    }

    /**
     * With four pages and three kept offscreen, the count reaches 4 once every page has been built
     * after init.
     */
    private void addFactView() {
        factView++;
        if (factView == 4) setFactDate();
    }

    /**
     * Runs the pending selection only when all four pages are built and a selection was requested,
     * whichever happens last. The year*12 + month value maps back to a page, e.g. baseMonth + 1
     * gives page 2. setCurrentItem reports the page to changePage, which moves that page's slot to
     * the middle before it is read, and the day's cell is beginDay + day - 1.
     */
    private void setFactDate() {
        if (factView == 4 & setSelectDate) {
            int t = daySelect - 1;
            int pos = ymSekect - baseMonth + basePosition;
            viewPager.setCurrentItem(pos);
            setPositionMonthYear(pos);
            CalendarView.DaysMonth md = getInformDay();
            calendarAdapter.onClickDay(md.informDays[md.beginDay + t].cell, positionYear, positionMonth, md.informDays[md.beginDay + t].numDay, md.informDays[md.beginDay + t].weekDay);
        }
    }

    /**
     * year_month uses the same year*12 + month form as baseMonth; if the pages are not all built
     * yet, the selection waits for the fourth build.
     */
    public void setSelectDate(int year_month, int day) {
        ymSekect = year_month;
        daySelect = day;
        setSelectDate = true;
        setFactDate();
    }

    private ViewPager.OnPageChangeListener changePage = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            // Rotates the slots so the selected page's data sits at index OffscreenPageLimit
            // before it is read.
            if (positionViewMonth > position) shiftRigth(position);
            else shiftLefth(position);
            daysViewMonth = stackMonth.get(OffscreenPageLimit);
            setPositionMonthYear(position);
            // Passes today's day number, not a selected one, together with the shown month and
            // year.
            calendarAdapter.onChangeMonth(calendarAdapter.currentDay, positionMonth, positionYear);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return MAX_MONTH_PAGER;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key object.
            return o == view;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = formView(context, position);
            container.addView(view);
            // Only the first build of the shown page reports onChangeMonth: changePage is not
            // listening yet at the start, and after reView it reported that month before the page
            // was built.
            if (startPager && (position == positionViewMonth)) {
                startPager = false;
                daysViewMonth = stackMonth.get(OffscreenPageLimit);
                setPositionMonthYear(position);
                calendarAdapter.onChangeMonth(calendarAdapter.currentDay, positionMonth, positionYear);
            }
            addFactView();
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    };

    private OnLongClickListener clickLong = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Recomputes year and month from the shown page, since offscreen builds may have left
            // another page's values in the shared fields.
            setPositionMonthYear(viewPager.getCurrentItem());
            // The tag is the cell index 0..41 set in formView, and it indexes the middle slot,
            // which holds the shown page's data.
            int t = Integer.valueOf(v.getTag().toString());
            CalendarView.DaysMonth md = getInformDay();
            calendarAdapter.onLongClickDay(v, positionYear, positionMonth, md.informDays[t].numDay, md.informDays[t].weekDay);
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        }
    };

    private OnClickListener clickDay = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int t = Integer.valueOf(v.getTag().toString());
            setPositionMonthYear(viewPager.getCurrentItem());
            CalendarView.DaysMonth md = getInformDay();
            calendarAdapter.onClickDay(v, positionYear, positionMonth, md.informDays[t].numDay, md.informDays[t].weekDay);
        }
    };

    private View formView(Context context, int position) {
        // The middle slot holds page positionViewMonth, so page p uses slot p - positionViewMonth
        // + 2; e.g. with positionViewMonth 1, pages 0..3 use slots 1..4.
        int posN = positionViewMonth - OffscreenPageLimit;
        int posInform = position - posN;
        // shiftRigth and shiftLefth rotate the slots, so a page past either end of the five
        // (after reView on the first or last page) takes its slot from the other end.
        if (posInform < 0 || posInform >= stackMonth.size()) {
            posInform = (posInform + stackMonth.size()) % stackMonth.size();
        }
        if (stackMonth.get(posInform) != null) informDay = stackMonth.get(posInform).informDays;
        stackMonth.get(posInform).position = position;
        // setDateArray writes into informDay, which now refers to this slot's array, and leaves
        // positionYear and positionMonth set for the title and day views below.
        setDateArray(position);
        stackMonth.get(posInform).beginDay = beginDay;

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL); //Układ pionowy
        ll.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)); //Wysokość i szerokość zgodna z rodzicem
        if (TITLE_HEIGHT > 0) {
            LinearLayout layoutTitle = new LinearLayout(context);
            layoutTitle.setOrientation(LinearLayout.HORIZONTAL);
            layoutTitle.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, TITLE_HEIGHT));
            View vt = calendarAdapter.viewTitle(calendarAdapter.currentDay, positionMonth, positionYear);
            vt.setLayoutParams(new LayoutParams(MATCH_PARENT, MATCH_PARENT));
            layoutTitle.addView(vt);
            ll.addView(layoutTitle);
        }
        if (BORDER > 0) ll.addView(setBorderLayout(MATCH_PARENT, BORDER));

        LinearLayout layoutWeekday = new LinearLayout(context);
        layoutWeekday.setOrientation(LinearLayout.HORIZONTAL);
        layoutWeekday.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, CELL_HEIGHT));
        // Each row starts with a vertical strip and adds one after every cell, giving eight strips
        // around seven equal-weight cells.
        if (BORDER > 0) layoutWeekday.addView(setBorderLayout(BORDER, MATCH_PARENT));
        for (int i = 0; i < 7; i++) {
            View v = calendarAdapter.viewWeekday(i);
            v.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, 1));
            layoutWeekday.addView(v);
            if (BORDER > 0) layoutWeekday.addView(setBorderLayout(BORDER, MATCH_PARENT));
        }

        ll.addView(layoutWeekday);
        if (BORDER > 0) ll.addView(setBorderLayout(MATCH_PARENT, BORDER));

        int t = 0;
        // Six rows of seven walk all 42 cells in order; t is the cell index that each in-month
        // view stores as its tag.
        for (int w = 0; w < 6; w++) {
            LinearLayout layoutWeek = new LinearLayout(context);
            layoutWeek.setOrientation(LinearLayout.HORIZONTAL);
            layoutWeek.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, CELL_HEIGHT));
            if (BORDER > 0) layoutWeek.addView(setBorderLayout(BORDER, MATCH_PARENT));
            for (int i = 0; i < 7; i++) {
                View v;
                if (informDay[t].isCurrencyMont) {
                    v = calendarAdapter.viewDay(positionYear, positionMonth, informDay[t].numDay, i);
                    // When this page shows the current month, today's cell is recorded on the
                    // adapter as the selection, with column i as its weekday.
                    if (informDay[t].numDay == Today && Current_Month == positionMonth && Current_Year == positionYear) {
                        calendarAdapter.selectView = v;
                        calendarAdapter.selectDay = Today;
                        calendarAdapter.selectMonth = Current_Month;
                        calendarAdapter.selectYear = Current_Year;
                        calendarAdapter.selectWeekday = i;
                    }
                    informDay[t].weekDay = i;
                    informDay[t].cell = v;
                    v.setTag(String.valueOf(t));
                    v.setOnClickListener(clickDay);
                    v.setOnLongClickListener(clickLong);
                }
                else {
                    // Days of the neighbouring months get no tag and no listeners from this view.
                    v = calendarAdapter.viewDayNoMonth(informDay[t].numDay, i);
                }
                v.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, 1));
                layoutWeek.addView(v);
                if (BORDER > 0) layoutWeek.addView(setBorderLayout(BORDER, MATCH_PARENT));
                ++t;
            }
            ll.addView(layoutWeek);
            if (BORDER > 0) ll.addView(setBorderLayout(MATCH_PARENT, BORDER));
        }
        return ll;
    }

    /**
     * An empty view filled with BORDER_COLOR, used as a horizontal or vertical strip.
     */
    private View setBorderLayout(int w, int h) {
        LinearLayout l = new LinearLayout(context);
        l.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        l.setBackgroundColor(BORDER_COLOR);
        return l;
    }

    /**
     * Rebuilds the whole pager, which drops the built pages, the slots and any pending selection,
     * then returns to the page shown before.
     */
    public void reView() {
        int i = positionViewMonth;
        initCalendarView();
        viewPager.setCurrentItem(i);
    }

}
