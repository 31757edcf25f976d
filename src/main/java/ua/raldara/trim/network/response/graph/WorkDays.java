/*
 * Keeps nine day entries, seven weekdays plus even and odd, as Object so each can hold either text
 * or a Boolean, and hands them out as Strings. Each setter looks at the value already stored to
 * decide whether to store the new text or parse it into a Boolean. workToSchedule turns the seven
 * weekday entries of a given WorkDays into DaySchedule rows for the current user. It does not use
 * even or odd.
 */
package ua.raldara.trim.network.response.graph;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import ua.raldara.TrimApp;
import ua.raldara.trim.tools.text.StringTools;

public class WorkDays implements Serializable {

    /**
     * workToSchedule reads these fields directly on another instance and compares them with
     * Boolean.FALSE. The setters only ever store null, a String or a Boolean here.
     */
    private Object su;
    private Object mo;
    private Object tu;
    private Object we;
    private Object th;
    private Object fr;
    private Object sa;
    private Object even;
    private Object odd;

    /**
     * An unset field gives null, and a Boolean gives "true" or "false". All the getters below work
     * the same way.
     */
    public String getSu() {
        return su == null ? null : String.valueOf(su);
    }

    /**
     * On an unset field, null stores Boolean.FALSE and text is stored as is. On a field holding
     * text, the new value replaces it, null included. On a field holding a Boolean, the value is
     * parsed, so only "true" in any case gives true. Example: setSu(null) then
     * setSu("10:00=18:00") leaves Boolean false, and getSu returns "false". The other eight
     * setters follow the same steps.
     */
    public void setSu(String su) {
        if (this.su == null) {
            if (su == null) {
                this.su = Boolean.FALSE;
            } else {
                this.su = su;
            }
        } else {
            if (this.su instanceof String) {
                this.su = su;
            } else {
                this.su = Boolean.parseBoolean(su);
            }
        }

    }

    public String getMo() {
        return mo == null ? null : String.valueOf(mo);
    }

    public void setMo(String mo) {
        if (this.mo == null) {
            if (mo == null) {
                this.mo = Boolean.FALSE;
            } else {
                this.mo = mo;
            }
        } else {
            if (this.mo instanceof String) {
                this.mo = mo;
            } else {
                this.mo = Boolean.parseBoolean(mo);
            }
        }
    }

    public String getTu() {
        return tu == null ? null : String.valueOf(tu);
    }

    public void setTu(String tu) {
        if (this.tu == null) {
            if (tu == null) {
                this.tu = Boolean.FALSE;
            } else {
                this.tu = tu;
            }
        } else {
            if (this.tu instanceof String) {
                this.tu = tu;
            } else {
                this.tu = Boolean.parseBoolean(tu);
            }
        }
    }

    public String getWe() {
        return we == null ? null : String.valueOf(we);
    }

    public void setWe(String we) {
        if (this.we == null) {
            if (we == null) {
                this.we = Boolean.FALSE;
            } else {
                this.we = we;
            }
        } else {
            if (this.we instanceof String) {
                this.we = we;
            } else {
                this.we = Boolean.parseBoolean(we);
            }
        }
    }

    public String getTh() {
        return th == null ? null : String.valueOf(th);
    }

    public void setTh(String th) {
        if (this.th == null) {
            if (th == null) {
                this.th = Boolean.FALSE;
            } else {
                this.th = th;
            }
        } else {
            if (this.th instanceof String) {
                this.th = th;
            } else {
                this.th = Boolean.parseBoolean(th);
            }
        }
    }

    public String getFr() {
        return fr == null ? null : String.valueOf(fr);
    }

    public void setFr(String fr) {
        if (this.fr == null) {
            if (fr == null) {
                this.fr = Boolean.FALSE;
            } else {
                this.fr = fr;
            }
        } else {
            if (this.fr instanceof String) {
                this.fr = fr;
            } else {
                this.fr = Boolean.parseBoolean(fr);
            }
        }
    }

    public String getSa() {
        return sa == null ? null : String.valueOf(sa);
    }

    public void setSa(String sa) {
        if (this.sa == null) {
            if (sa == null) {
                this.sa = Boolean.FALSE;
            } else {
                this.sa = sa;
            }
        } else {
            if (this.sa instanceof String) {
                this.sa = sa;
            } else {
                this.sa = Boolean.parseBoolean(sa);
            }
        }
    }

    public String getEven() {
        return even == null ? null : String.valueOf(even);
    }

    public void setEven(String even) {
        if (this.even == null) {
            if (even == null) {
                this.even = Boolean.FALSE;
            } else {
                this.even = even;
            }
        } else {
            if (this.even instanceof String) {
                this.even = even;
            } else {
                this.even = Boolean.parseBoolean(even);
            }
        }
    }

    public String getOdd() {
        return odd == null ? null : String.valueOf(odd);
    }

    public void setOdd(String odd) {
        if (this.odd == null) {
            if (odd == null) {
                this.odd = Boolean.FALSE;
            } else {
                this.odd = odd;
            }
        } else {
            if (this.odd instanceof String) {
                this.odd = odd;
            } else {
                this.odd = Boolean.parseBoolean(odd);
            }
        }
    }

    /**
     * Reads the argument, not this object, and returns a new list in field order mo, tu, we, th,
     * fr, su, sa. A day is added only when its text is non-empty and its field does not hold
     * Boolean false.
     */
    public List<DaySchedule> workToSchedule(WorkDays workDays, Context context) {
        // The day_label array must hold at least seven entries. mo to fr take labels 0 to 4, su
        // takes label 5 and sa takes label 6.
        String[] label = context.getResources().getStringArray(R.array.day_label);
        List<DaySchedule> mList = new ArrayList<>();
        Schedule mSchedule = new Schedule();
        mSchedule.setListSchedule(mList);
        String mWorkDay;
        mWorkDay = workDays.getMo();
        // The getters return null for unset days and "true" or "false" for Boolean ones, so these
        // checks also skip days that hold Boolean false.
        if (StringTools.isNotEmptyString(mWorkDay) && !Boolean.FALSE.equals(workDays.mo))
            addDay(mList, label[0], mWorkDay.trim());
        mWorkDay = workDays.getTu();
        if (StringTools.isNotEmptyString(mWorkDay) && !Boolean.FALSE.equals(workDays.tu))
            addDay(mList, label[1], mWorkDay.trim());
        mWorkDay = workDays.getWe();
        if (StringTools.isNotEmptyString(mWorkDay) && !Boolean.FALSE.equals(workDays.we))
            addDay(mList, label[2], mWorkDay.trim());
        mWorkDay = workDays.getTh();
        if (StringTools.isNotEmptyString(mWorkDay) && !Boolean.FALSE.equals(workDays.th))
            addDay(mList, label[3], mWorkDay.trim());
        mWorkDay = workDays.getFr();
        if (StringTools.isNotEmptyString(mWorkDay) && !Boolean.FALSE.equals(workDays.fr))
            addDay(mList, label[4], mWorkDay.trim());
        mWorkDay = workDays.getSu();
        if (StringTools.isNotEmptyString(mWorkDay) && !Boolean.FALSE.equals(workDays.su))
            addDay(mList, label[5], mWorkDay.trim());
        mWorkDay = workDays.getSa();
        if (StringTools.isNotEmptyString(mWorkDay) && !Boolean.FALSE.equals(workDays.sa))
            addDay(mList, label[6], mWorkDay.trim());
        return mList;
    }

    /**
     * Builds one DaySchedule per day with true as its first argument and the time range rewritten
     * from "=" to " - ", so "09:00=18:00" becomes "09:00 - 18:00". The caller has already trimmed
     * the text.
     */
    private void addDay(List<DaySchedule> mList, String dayName, String workTime) {
        // The user id is read again for each day from TrimApp's self user, so that user must be
        // set before workToSchedule runs.
        Integer userId = TrimApp.getInstance().getSelfUser().getId();
        mList.add(new DaySchedule(true, dayName, workTime.replace("=", " - "), userId));
    }

}
