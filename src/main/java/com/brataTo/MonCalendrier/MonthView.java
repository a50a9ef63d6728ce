/*
 * Draws a month calendar as a TableLayout with four parts: a navigation header, a weekday row, up
 * to six week rows of day cells, and a details bar for the selected day. init resets the shown
 * month to today and calls Display. Display rebuilds the grid through DisplayMonth and wires the
 * details bar, whose add button opens an event-entry dialog. Event data comes from GestionCal,
 * which is opened and closed around each batch of queries. checkForEvents builds the short
 * coloured summary shown in a cell, and updateListe loads full rows for the PopupDetail popup.
 * Selection state lives in tmp, actuelDay, drawable and jour/mois/an, which every handler reads
 * and updates.
 */
package com.brataTo.MonCalendrier;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.brataTo.MonCalendrier.anim.PopupDetail;
import com.brataTo.MonCalendrier.bdd.GestionCal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MonthView extends TableLayout {


    /**
     * Day number drawn with the selected-day style during DisplayMonth; 0 matches no real day, so
     * it means no such highlight, and month or year changes reset it to 0.
     */
    int selected_day = 0;
    int day = 0,  month = 0, year = 0;
    /**
     * Calendar.MONDAY makes Monday the first column; any other value leaves Sunday first, because
     * only the MONDAY case shifts the offset in DisplayMonth.
     */
    public int firstDay = Calendar.MONDAY;
    private Context context;
    /**
     * actuelDay is today's cell when the shown month holds today, otherwise the month's first day;
     * tmp is the cell the user last selected and stays null until a click, so handlers use tmp
     * when set and fall back to actuelDay.
     */
    private Row actuelDay, tmp = null;
    private boolean first, checkView = false;
    /**
     * Background the selected cell had before it was highlighted; mettreAjourVue puts it back when
     * another cell is selected.
     */
    protected Drawable drawable;
    private int sdk;
    protected EditText libelle;
    protected NumberPicker hour,minute;
    protected imageAdapter couleurAdapter;
    protected CheckBox checked;
    protected Spinner couleur;
    protected AlertDialog.Builder build;
    protected Button Date;
    private Toast msg;
    private RelativeLayout detailsRow;
    /**
     * Day, zero-based month and year of the selected cell, used as the key for inserts, popup
     * queries and summary refreshes.
     */
    protected int jour, mois, an;
    private ImageView add;

    private TextView dateDetail;
    private PopupDetail quickAction;

    private Calendar cal, today, prevCal;

    /**
     * Full event rows of the selected day, six strings each, handed to PopupDetail.
     */
    private ArrayList<String[]> events;
    private TableRow tr;
    private String txt;
    /**
     * Events database access
     */
    public GestionCal bdd;
    private Row btn;
    /**
     * Built once at construction, so the default date fields and the dialog's initial hour and
     * minute come from that moment, not from when the dialog opens.
     */
    private Calendar c = Calendar.getInstance();
    /**
     * Index into the parallel theme arrays in Utils; the setter alone does not redraw,
     * mettreAjourVue(int) does.
     */
    private int themeIndice;

    public int getThemeIndice() {
        return themeIndice;
    }

    public void setThemeIndice(int themeIndice) {
        this.themeIndice = themeIndice;
    }

    /**
     * public constructor
     *
     * @param context
     */
    public MonthView(Context context) {
        super(context);

        // In the layout editor preview no database or date state is set up, so later calls that
        // use bdd would fail there.
        if (!isInEditMode()) {
            bdd = new GestionCal(context);
            this.context = context;
            events = new ArrayList<String[]>();
            jour = c.get(Calendar.DAY_OF_MONTH);
            mois = c.get(Calendar.MONTH);
            an = c.get(Calendar.YEAR);


        }
    }

    /**
     * public constructor
     *
     * @param context
     * @param attrs
     */
    public MonthView(Context context, AttributeSet attrs) {

        super(context, attrs);
        if (!isInEditMode()) {

            bdd = new GestionCal(context);
            this.context = context;
            events = new ArrayList<String[]>();
            jour = c.get(Calendar.DAY_OF_MONTH);
            mois = c.get(Calendar.MONTH);
            an = c.get(Calendar.YEAR);



        }
    }

    /**
     * Initialization
     */
    public void init() {
        // Must run before anything is shown: the constructors build no rows, and the details bar
        // and calendars exist only after this.
        setStretchAllColumns(true);
        sdk = android.os.Build.VERSION.SDK_INT;
        today = Calendar.getInstance();
        today.clear(Calendar.HOUR);
        today.clear(Calendar.MINUTE);
        today.clear(Calendar.SECOND);
        today.clear(Calendar.MILLISECOND);
        // Calendar.equals also compares firstDayOfWeek, so today and its clone cal must share this
        // setting for the today checks to match.
        if (firstDay==Calendar.MONDAY)
            today.setFirstDayOfWeek(Calendar.MONDAY);

        // The shown month always restarts at today's month here, including after a theme change.
        cal = (Calendar) today.clone();
        setPadding(1,0,1,0);
        Display();
    }

    /**
     * Preparation for the first display
     */
    private void Display() {
        // Clearing the selection and setting first makes DisplayMonth choose actuelDay afresh;
        // Display must not run before DisplayMonth assigns it, since the details bar reads it
        // below.
        actuelDay = null;
        tmp = null;
        first = true;
        DisplayMonth(true);


        detailsRow = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.details,
                null);
        dateDetail = (TextView) detailsRow.findViewById(R.id.dateDetail);

        add = (ImageView) detailsRow
                .findViewById(R.id.addEvent);

        // The add button opens a dialog that stores a new event for the selected day
        // (jour/mois/an) and then refreshes that cell and the popup.
        add.setBackgroundResource(Utils.add[themeIndice]);
        add.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                final View dialogPOP = LayoutInflater.from(getContext()).inflate(R.layout.add, null);
                build = new AlertDialog.Builder(getContext());
                build.setCancelable(false);
                build.setView(dialogPOP);
                build.setTitle("Nouvel évènement");
                build.setIcon(Utils.add[themeIndice]);

                build.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                bdd.open();

                                // The colour is written as "#" plus the hex digits after the first
                                // two; for an opaque colour such as 0xFFFF0000, toHexString gives
                                // ffff0000, and substring(2) leaves ff0000. The reminder flag is
                                // stored as the string true or false.
                                bdd.insertEvent(libelle.getText().toString(), "#"
                                        + Integer.toHexString(Utils.couleurInt[couleur.getSelectedItemPosition()]).substring(2), an,
                                        mois, jour, hour.getValue(), minute.getValue(), checked.isChecked()+"");
                                txt = checkForEvents(an, mois, jour);

                                // Moving cal onto the selected day lets it be compared with today;
                                // today's cell keeps its current-day style and only gets the new
                                // summary text.
                                cal.set(Calendar.DAY_OF_MONTH, jour);
                                if (cal.equals(today)) {
                                    (tmp != null ? tmp : actuelDay).getEvent()
                                            .setText(
                                                    Html.fromHtml(txt));
                                } else {
                                    // When the cell had no summary yet, the saved background is
                                    // replaced with the event-day style, so deselecting the cell
                                    // later shows it as a day with events.
                                    if ((tmp != null ? tmp : actuelDay).getEvent().getText().toString()
                                            .compareTo("") == 0) {
                                        drawable = getResources()
                                                .getDrawable(
                                                        Utils.eventDayTheme[themeIndice]);
                                    }
                                    (tmp != null ? tmp : actuelDay)
                                            .setBackgroundResource(Utils.eventDayTheme[themeIndice]);

                                    (tmp != null ? tmp : actuelDay).getEvent().setText(
                                            Html.fromHtml(txt));
                                }
                                updateListe();

                                msg = Toast.makeText(getContext(), "Evénement ajouté",
                                        Toast.LENGTH_LONG);
                                msg.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                                msg.show();
                                bdd.close();
                            }
                        });
                build.setNegativeButton("Annuler",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });

                final AlertDialog dialog = build.create();
                dialog.show();
                // The OK button exists only after show and starts disabled; the text watcher below
                // enables it once the title has at least one character.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);


                checked = (CheckBox) dialogPOP.findViewById(R.id.notifId);
                hour = (NumberPicker) dialogPOP
                        .findViewById(R.id.heure);
                hour.setMAXIMUM(23);
                // Values under 10 are padded with a leading zero, for example 7 becomes 07.
                hour.setValueText((c.get(Calendar.HOUR_OF_DAY) < 10) ? "0" + c.get(Calendar.HOUR_OF_DAY) : "" + c.get(Calendar.HOUR_OF_DAY));

                minute = (NumberPicker) dialogPOP.findViewById(R.id.minute);
                minute.setMAXIMUM(59);

                minute.setValueText((c.get(Calendar.MINUTE) < 10) ? "0" + c.get(Calendar.MINUTE) : "" + c.get(Calendar.MINUTE));
                Date = (Button) dialogPOP
                        .findViewById(R.id.dateId);
                // Calendar months are zero-based, hence mois + 1: jour 5 and mois 2 give 05/03
                // followed by the year. The date button is disabled, so the event always goes to
                // the selected day.
                Date.setText(((jour < 10) ? "0" + jour : jour) + "/"
                        + (((mois + 1) < 10) ? "0" + (mois + 1)
                        : (mois + 1)) + "/" + an);
                Date.setEnabled(false);
                libelle = (EditText) dialogPOP
                        .findViewById(R.id.eventLibelleId);
                couleur = (Spinner) dialogPOP.findViewById(R.id.couleurSpinner);
                couleur.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(
                            AdapterView<?> parentView,
                            View view, int position,
                            long id) {
                        // Tint the spinner with the selected colour
                        parentView.setBackgroundColor(Utils.couleurInt[position]);
                    }

                    public void onNothingSelected(
                            AdapterView<?> parentView) {

                    }
                });
                couleurAdapter = new imageAdapter(
                        getContext(),
                        android.R.layout.simple_spinner_dropdown_item);
                couleurAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                couleur.setAdapter(couleurAdapter);
                libelle.addTextChangedListener(new TextWatcher() {

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    public void afterTextChanged(Editable s) {
                        if (s.length() <= 0) {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                    .setEnabled(false);
                        } else {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                    .setEnabled(true);
                        }
                    }
                });

            }
        });


        addView(detailsRow);
        // Reading the selected date from actuelDay relies on DisplayMonth having set it;
        // jour/mois/an are then what the add dialog and popup use until the user clicks another
        // cell.
        dateDetail.setText(actuelDay.toString());
        dateDetail.setTextColor(Utils.themeTitleTextColor[themeIndice]);
        an = actuelDay.getYear();
        mois = actuelDay.getMonth();
        jour = actuelDay.getDay();
        // With checkView set through setCheck, the day's details open at once as if actuelDay had
        // been clicked.
        if (checkView) {
            mettreAjourVue(actuelDay);

        }

    }

    /**
     * Navigate to the given date
     *
     * @param d desired date to dispay
     */
    public void GoToDate(Date d) {
        // Only the month and year of d matter: DisplayMonth resets the day to 1. Display rebuilds
        // the details bar and selects the month's first day, as the arrows do.
        cal.setTime(d);
        Display();
    }

    /**
     * Verify existence of events
     *
     * @param an
     * @param mois
     * @param jour
     * @return String containing details of events for the given day to be
     * displayed in the main view
     */
    private String checkForEvents(int an, int mois, int jour) {


        String tmp = "";
        // Each cursor row contributes one HTML line: column 2 is used as the font colour and
        // column 1 is cut to its first six characters, so a title of Anniversaire shows as Annive.
        // The caller must already have opened bdd.
        Cursor c = bdd.fetchWithDateLimit(an, mois, jour);
        if (c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {

                tmp += "<font color=" + c.getString(2) + ">" + c.getString(1).substring(0, (c.getString(1).length() <= 6) ? c.getString(1).length() : 6) + "</font><br/>";
                c.moveToNext();
            }

        }

        c.close();
        return tmp;
    }

    /**
     * Dislpay the whole calendar
     *
     * @param animationEnabled
     */
    void DisplayMonth(boolean animationEnabled) {
        // The whole view is rebuilt from scratch on every call, and bdd stays open for the per-day
        // checkForEvents queries until the end.
        bdd.open();
        removeAllViews();

        cal.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 1 gives the number of blank
        // leading cells in a Sunday-first grid. For Monday-first grids one more is removed, and
        // Sunday wraps from -1 to 6. For example, a month starting on Wednesday (4) gives 3, then
        // 2 leading cells.
        int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (firstDay == Calendar.MONDAY) {
            --firstDayOfWeek;
            if (firstDayOfWeek == -1) {
                firstDayOfWeek = 6;
            }
        }
        int week = cal.get(Calendar.WEEK_OF_YEAR) - 1;

        if (firstDayOfWeek == 0 && cal.get(Calendar.MONTH) == 0) {

            week = 1;
        }
        prevCal = (Calendar) cal.clone();

        prevCal.add(Calendar.MONTH, -1);

        // First previous-month number for the leading cells: a 31-day previous month with 2
        // leading cells gives 30, so the row starts 30, 31, 1.
        int nombreJourMoisPrec = prevCal.getActualMaximum(Calendar.DATE)
                - firstDayOfWeek + 1;
        int nombreJourMoisSuiv = 1;

        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.monthtop, null);


        ImageView imgLeft = (ImageView) rl
                .findViewById(R.id.imgLeft);
        // The tag is what ChangeMonthListener dispatches on, so it must match the strings tested
        // there.
        imgLeft.setTag("<");
        imgLeft.setBackgroundResource(Utils.left[themeIndice]);
        imgLeft.setOnClickListener(ChangeMonthListener);

        ((TextView)rl.findViewById(R.id.txtDay)).setText(Utils.mois[cal.get(Calendar.MONTH)]);
        ((TextView)rl.findViewById(R.id.txtDay)).setTextColor(Utils.themeTitleTextColor[themeIndice]);

        ((TextView)rl.findViewById(R.id.txtYear)).setText(cal.get(Calendar.YEAR)+"");
        ((TextView)rl.findViewById(R.id.txtYear)).setTextColor(Utils.themeTitleTextColor[themeIndice]);


        ImageView imgRight = (ImageView) rl
                .findViewById(R.id.imgRight);
        imgRight.setTag(">");
        imgRight.setBackgroundResource(Utils.right[themeIndice]);
        imgRight.setOnClickListener(ChangeMonthListener);

        ImageView imgTop = (ImageView) rl
                .findViewById(R.id.imgTop);
        imgTop.setTag("top");
        imgTop.setBackgroundResource(Utils.top[themeIndice]);
        imgTop.setOnClickListener(ChangeMonthListener);

        ImageView imgBottom = (ImageView) rl
                .findViewById(R.id.imgBottom);
        imgBottom.setTag("bottom");
        imgBottom.setBackgroundResource(Utils.bottom[themeIndice]);
        imgBottom.setOnClickListener(ChangeMonthListener);


        addView(rl);

        TextView dayHeader = null;
        tr = new TableRow(context);
        tr.setWeightSum(.7f);
        TableRow.LayoutParams lp = new TableRow.LayoutParams();
        lp.weight = 0.1f;
        String stringDimensions = getResources().getString(R.dimen.marginmonthHeaderSize);
        // Drops the final two characters of the dimension string, taken as a two-letter unit
        // suffix, and parses the rest as a size in SP.
        float size = Float.parseFloat(stringDimensions.substring(0,
                stringDimensions.length() - 2));

        for (int i = 0; i < 7; i++) {
            dayHeader = new TextView(context);
            dayHeader.setBackgroundResource(Utils.themeHeader[themeIndice]);
            dayHeader.setLayoutParams(lp);
            dayHeader.setTextColor(Utils.themeTextColor[themeIndice]);
            dayHeader.setText(Html.fromHtml("<b>" + Utils.jours[i]
                    + "</b>"));
            dayHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            dayHeader.setGravity(Gravity.CENTER);

            tr.addView(dayHeader);
        }
        addView(tr);
        int k = 1;

        lp = new TableRow.LayoutParams();
        lp.weight = 0.1f;

        for (int i = 0; i < 6; i++) {

            // Stops adding week rows once every day of the month is placed, so short months use
            // fewer than six rows.
            if ((k > cal.getActualMaximum(Calendar.DATE))) {
                break;
            }
            tr = new TableRow(context);

            tr.setWeightSum(.7f);

            for (int index = 0; index < 7; index++) {

                btn = new Row(context, k, cal.get(Calendar.MONTH), cal
                        .get(Calendar.YEAR));


                btn.setLayoutParams(lp);

                btn.setBackgroundResource(Utils.notEventDayTheme[themeIndice]);


                // Leading cells are filled only while k is still 1, and trailing cells only after
                // k passes the month length. These padding cells get previous- or next-month
                // numbers but no click listener or event check.
                if (k == 1 && index < firstDayOfWeek) {

                    btn.getJour().setText(nombreJourMoisPrec + "");
                    nombreJourMoisPrec++;
                } else if ((k) > (cal.getActualMaximum(Calendar.DATE))) {

                    btn.getJour().setText(nombreJourMoisSuiv + "");
                    nombreJourMoisSuiv++;
                } else {
                    txt = checkForEvents(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), k);

                    if (txt.compareTo("") == 0)
                        btn.setBackgroundResource(Utils.notEventDayTheme[themeIndice]);
                    else {
                        btn.getEvent().setText(
                                Html.fromHtml(txt));
                        btn.setBackgroundResource(Utils.eventDayTheme[themeIndice]);
                    }
                    // cal is left on day k after each step, so after the loop it sits on the last
                    // day of the month until something else moves it.
                    cal.set(Calendar.DATE, k);
                    btn.setTag(k);
                    btn.setOnClickListener(dayClickedListener);
                    // Both calendars come from today's settings, so equality holds only on today's
                    // date. The current-day style wins over the selected-day style.
                    if (cal.equals(today)) {
                        actuelDay = btn;
                        btn.setBackgroundResource(Utils.currentDayTheme[themeIndice]);
                    } else if (selected_day == k) {
                        btn.setBackgroundResource(Utils.selectedDayTheme[themeIndice]);
                        btn.getJour().setTextColor(Color.BLUE);
                    } else {

                        btn.getJour().setTextColor(Utils.restDayColor[themeIndice]);
                    }
                    btn.getJour().setText(k + "");

                    // The last two columns get the weekend colour, which overrides the colours set
                    // just above.
                    if (index == 5 || index == 6) {
                        btn.getJour().setTextColor(Utils.weekendColor[themeIndice]);

                    }

                    // The first real day becomes actuelDay; a later match with today replaces it,
                    // so today is preferred when it is in the month.
                    if (first) {
                        actuelDay = btn;
                        first = false;

                    }
                    k++;
                }
                tr.addView(btn);

            }

            addView(tr);
        }


        bdd.close();

    }

    protected void updateListe() {
        bdd.open();
        // Loads the selected day's full rows; with no rows, events keeps its previous content and
        // no popup is shown.
        Cursor c = bdd.fetchWithDate(an, mois, jour);
        if (c.getCount() > 0) {
            if (events != null)
                events.removeAll(events);
            else
                events = new ArrayList<String[]>();
            c.moveToFirst();
            while (!c.isAfterLast()) {

                // Only the first six cursor columns are copied, in order, which is the layout
                // PopupDetail receives.
                String[] tmp = new String[]{c.getString(0),
                        c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5)};

                events.add(tmp);
                c.moveToNext();
            }
            initiatePopupWindow();
        }
        c.close();
        bdd.close();
    }

    private View.OnClickListener ChangeMonthListener = new View.OnClickListener() {

        public void onClick(View v) {

            ImageView tv = (ImageView) v;
            // < and > move by one month, top goes back one year and bottom goes forward one. The
            // day cal was on does not matter, since DisplayMonth resets it to 1.
            if (tv.getTag().equals("<"))
                cal.add(Calendar.MONTH, -1);
            else if (tv.getTag().equals(">"))
                cal.add(Calendar.MONTH, 1);
            else if (tv.getTag().equals("top"))
                cal.add(Calendar.YEAR, -1);
            else if (tv.getTag().equals("bottom"))
                cal.add(Calendar.YEAR, 1);

            selected_day = 0;
            Display();

        }
    };

    private View.OnClickListener dayClickedListener = new View.OnClickListener() {

        public void onClick(View v) {
            mettreAjourVue(v);

        }
    };

    /**
     * Moves the highlight to v. The previous cell gets back its saved background before v's own is
     * saved, then jour/mois/an and the details bar follow v and the popup is refreshed.
     */
    protected void mettreAjourVue(View v) {

        detailsRow.setVisibility(View.VISIBLE);

        if (tmp == null) {
            tmp = (Row) v;
            drawable = tmp.getBackground();
            ((Row) v).setBackgroundResource(Utils.selectedDayTheme[themeIndice]);
            day = Integer
                    .parseInt(((Row) v).getJour().getText().toString());

        } else {

            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
                tmp.setBackgroundDrawable(drawable);
            else
                tmp.setBackground(drawable);


            tmp = (Row) v;

            drawable = tmp.getBackground();

            ((Row) v).setBackgroundResource(Utils.selectedDayTheme[themeIndice]);

            day = Integer
                    .parseInt(((Row) v).getJour().getText().toString());

        }

        dateDetail.setText(((Row) v).toString());

        jour = ((Row) v).getDay();
        mois = ((Row) v).getMonth();
        an = ((Row) v).getYear();

        updateListe();

    }

    /**
     * Deletes the event behind v through the popup. A result of 0 from PopupDetail clears the cell
     * summary and restyles it; any other result rebuilds the summary from the database for
     * jour/mois/an.
     */
    public void DeleteEvent(View v) {
        bdd.open();
        if ((quickAction.DeleteEvent(v,bdd)) == 0) {

            (tmp != null ? tmp : actuelDay).getEvent().setText("");
            // When the selected day is today, the current-day style is both shown and saved.
            // Otherwise the cell stays highlighted and the no-event style is saved, with tmp set to
            // actuelDay so the next selection restores it.
            cal.set(Calendar.DAY_OF_MONTH, jour);
            if (cal.equals(today)){
                (tmp != null ? tmp : actuelDay).setBackgroundResource(Utils.currentDayTheme[themeIndice]);

                drawable = getResources().getDrawable(Utils.currentDayTheme[themeIndice]);
            }else{
                (tmp != null ? tmp : actuelDay).setBackgroundResource(Utils.selectedDayTheme[themeIndice]);
                drawable = getResources().getDrawable(Utils.notEventDayTheme[themeIndice]);
                if (tmp == null) {
                    tmp = actuelDay;
                }
            }

        }
        else {
            (tmp != null ? tmp : actuelDay).getEvent()
                    .setText(
                            Html.fromHtml(checkForEvents(
                                    an, mois, jour)));

        }

        msg = Toast.makeText(getContext(), "Evénement supprimé",
                Toast.LENGTH_LONG);
        msg.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        msg.show();
        bdd.close();
    }

    private void initiatePopupWindow() {

        if (events.size() > 0) {


            // A new PopupDetail is built on each refresh, and DeleteEvent and editEvent use the
            // one built last.
            quickAction = new PopupDetail(context, events, themeIndice);
            if (checkView) {
                // On the automatic opening from setCheck, showing is posted to run later on the UI
                // thread. The flag is then cleared so later refreshes show the popup at once on
                // the selected cell.
                findViewById(R.id.calendier).post(new Runnable() {

                    public void run() {

                        quickAction.show(actuelDay);
                        quickAction.setTitle("Les évènements du " + actuelDay.toString());

                    }

                });
                checkView = false;
            } else {
                quickAction.show(tmp != null ? tmp : actuelDay);
                quickAction.setTitle("Les évènements du " + (tmp != null ? tmp : actuelDay).toString());
            }

            quickAction.setTitleColor(Utils.themeTitleTextColor[themeIndice]);

        }
    }

    public void setCheck(boolean b) {
        checkView = b;
    }

    /**
     * Hands back the event fields PopupDetail reports for v; quickAction exists only after a popup
     * has been built.
     */
    public String[] editEvent(View v) {


        return quickAction.geteditedEvent(v);
    }

    /**
     * Rebuilds the selected cell's summary after an edit and reselects that cell, which reloads
     * the popup.
     */
    public void mettreAjourApresEdit() {
        bdd.open();
        txt = checkForEvents(an, mois, jour);

        (tmp != null ? tmp : actuelDay).getEvent().setText(Html.fromHtml(txt));
        bdd.close();

        mettreAjourVue((tmp != null ? tmp : actuelDay));
    }

    /**
     * Applies a new theme index and rebuilds everything through init, which also returns the grid
     * to today's month.
     */
    public void mettreAjourVue(int value){
        themeIndice = value;

        removeAllViews();
        init();
    }
}
