/*
 * Keeps the HUD's stat, blood and timer displays moving between server updates. applyServerData
 * copies the server's player JSON into fields and bound views while isUpdating pauses ticking,
 * redraws the timers and notification icons, then sets hasPendingUpdate. From then on, each
 * one-second onTick counts down the health, energy and rage timers, adding a point to a stat whose
 * countdown runs out. It also counts down the blood timer, which adds income to blood. Public
 * fields and flag tests expose the parsed values, pageSession among them for the bridge, and
 * onFinish asks the activity to init the game session once the 24-hour span ends.
 */
package app.webbridge;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.MessageFormat;

import dorrovik.game.vdr.GameActivity;
import dorrovik.game.vdr.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Countdown timer that drives the HUD regeneration and blood timers from the player data sent by the server.
 */
public class HudTimerView extends CountDownTimer {
    /**
     * blood and income are longs; each blood payout adds income, which may be negative, and floors
     * the result at 0.
     */
    private long blood;
    private long income;
    /**
     * healthRegen, energyRegen and rageRegen are running countdowns in seconds;
     * healthTimerSeconds, energyTimerSeconds and rageTimerSeconds are the values each restarts
     * from after a point is gained.
     */
    private int healthRegen;
    private int energyRegen;
    private int rageRegen;
    /**
     * Seconds until the next blood payout; restarts from bloodTimerSeconds after each one.
     */
    private int bloodCountdown;
    private int healthTimerSeconds;
    private int energyTimerSeconds;
    private int rageTimerSeconds;
    private int bloodTimerSeconds;
    private int xpPercent;
    private int health;
    private int maxHealth;
    private int energy;
    private int maxEnergy;
    private int rage;
    private int maxRage;
    /**
     * 9 means complete and is never replaced by a server update; 1 is what isPending tests.
     */
    public int state;
    /**
     * statusDigits holds DD and clanOptions holds CO; both stay null until the first
     * applyServerData, so the flag tests and isDefaultState must not run before it.
     */
    private String statusDigits;
    public String clanOptions;
    /**
     * Starts at 20 but becomes 0 after any update that lacks TUT.
     */
    public int tutorialStep = 20;
    /**
     * Starts empty and keeps its last value when an update carries no PS.
     */
    public String pageSession = "";
    public String clanCode = "";
    private TextView levelText;
    private TextView ageText;
    private TextView healthText;
    private TextView maxHealthText;
    private TextView energyText;
    private TextView maxEnergyText;
    private TextView rageText;
    private TextView maxRageText;
    private TextView xpText;
    private TextView bloodText;
    private TextView healthTimerText;
    private TextView bloodTimerText;
    private TextView energyTimerText;
    private TextView rageTimerText;
    private ProgressBar xpBar;
    private ImageButton homeButton;
    private ImageButton profileButton;
    private ImageButton expandButton;
    private ImageButton missionsButton;
    private ImageButton powersButton;
    private ImageButton slavesButton;
    /**
     * True only while applyServerData runs; updateRegen and tickBloodTimer then redraw without
     * counting down.
     */
    private Boolean isUpdating;
    /**
     * False until the first applyServerData finishes, so earlier ticks do nothing.
     */
    private Boolean hasPendingUpdate;
    private GameActivity activity;
    /**
     * devLogin, password and blockedState feed isDevAccount; password and blockedState reset to
     * "0" when an update omits them, while devLogin keeps its last value.
     */
    private String devLogin = "";
    public String skillsFlags = "";
    public String secondarySkills = "";
    public int reloadFlag = 0;
    public String playerId;
    private String blockedState = "0";
    private String password = "0";

    public HudTimerView(GameActivity activity) {
        // 86400000 ms is 24 hours of ticks one second apart; onFinish runs when that span ends.
        super(86400000, 1000);
        this.activity = activity;
        // findViewById only finds these views once the activity's layout is set; otherwise they
        // stay null and the first update throws NullPointerException.
        bindViews();
        this.hasPendingUpdate = this.isUpdating = false;
    }

    private void bindViews() {
        levelText = (TextView) activity.findViewById(R.id.txtLevel);
        ageText = (TextView) activity.findViewById(R.id.txtAge);
        healthText = (TextView) activity.findViewById(R.id.txtH);
        maxHealthText = (TextView) activity.findViewById(R.id.txtMaxH);
        energyText = (TextView) activity.findViewById(R.id.txtE);
        maxEnergyText = (TextView) activity.findViewById(R.id.txtMaxE);
        rageText = (TextView) activity.findViewById(R.id.txtR);
        maxRageText = (TextView) activity.findViewById(R.id.txtMaxR);
        xpText = (TextView) activity.findViewById(R.id.txtXp);
        bloodText = (TextView) activity.findViewById(R.id.txtBlood);
        healthTimerText = (TextView) activity.findViewById(R.id.txtHealthTimer);
        bloodTimerText = (TextView) activity.findViewById(R.id.txtBloodTimer);
        energyTimerText = (TextView) activity.findViewById(R.id.txtEnergyTimer);
        rageTimerText = (TextView) activity.findViewById(R.id.txtRageTimer);
        xpBar = (ProgressBar) activity.findViewById(R.id.xpprogressBar);
        homeButton = (ImageButton) activity.findViewById(R.id.actbtn_home);
        profileButton = (ImageButton) activity.findViewById(R.id.actbtn_profile);
        expandButton = (ImageButton) activity.findViewById(R.id.btnExpand);
        missionsButton = (ImageButton) activity.findViewById(R.id.actbtn_missions);
        powersButton = (ImageButton) activity.findViewById(R.id.actbtn_powers);
        slavesButton = (ImageButton) activity.findViewById(R.id.actbtn_slaves);
    }

    /**
     * The raw string is shown, so a server value "1,234" keeps its comma on screen while
     * readLongOr strips it for the stored number.
     */
    private void setTextIfPresent(JSONObject data, String key, TextView target) {
        if (data.has(key)) {
            try {
                target.setText(data.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private long readLongOr(JSONObject data, String key, long fallback) {
        if (data.has(key)) {
            try {
                // Commas are removed before Long.decode, so "1,234" gives 1234; decode also reads
                // "0x10" as 16 and a leading zero as octal, so "010" gives 8.
                return Long.decode(data.getString(key).replace(",", ""));
            } catch (JSONException e) {
                return fallback;
            }
        }
        return fallback;
    }

    private int readIntOr(JSONObject data, String key, int fallback) {
        if (data.has(key)) {
            try {
                // A value getInt cannot turn into a number throws JSONException, and the fallback
                // is returned instead.
                return data.getInt(key);
            } catch (JSONException e) {
                return fallback;
            }
        }
        return fallback;
    }

    private String readString(JSONObject data, String key) {
        if (data.has(key)) {
            try {
                return data.getString(key);
            } catch (JSONException e) {
                return "";
            }
        }
        return "";
    }

    private String readStringOr(JSONObject data, String key, String fallback) {
        if (data.has(key)) {
            try {
                return data.getString(key);
            } catch (JSONException e) {
                return fallback;
            }
        }
        return fallback;
    }

    /**
     * flags needs at least four characters, since charAt throws on anything shorter. Example
     * "0010": the missions icon is cleared, expand and powers show the notify image, and slaves is
     * cleared.
     */
    private void updateNotifyIcons(String flags) {
        boolean flag0 = flags.charAt(0) == '1';
        boolean flag1 = flags.charAt(1) == '1';
        boolean flag2 = flags.charAt(2) == '1';
        boolean flag3 = flags.charAt(3) == '1';

        if (flag0 || flag1) {
            missionsButton.setImageResource(R.drawable.skillsnotify);
        } else {
            missionsButton.setImageResource(0);
        }
        if (flag2 || flag3) {
            expandButton.setImageResource(R.drawable.skillsnotify);
            if (flag2)
                powersButton.setImageResource(R.drawable.skillsnotify);
            else powersButton.setImageResource(0);
            if (flag3)
                slavesButton.setImageResource(R.drawable.skillsnotify);
            else slavesButton.setImageResource(0);
        } else {
            expandButton.setImageResource(0);
            powersButton.setImageResource(0);
            slavesButton.setImageResource(0);
        }
    }

    /**
     * Pads each part to two digits: 125 gives minutes 2 and seconds 5, shown as "02:05"; minutes
     * are not capped, so 6000 shows as "100:00".
     */
    private void showTimer(TextView target, int totalSeconds) {
        Integer minutes = totalSeconds / 60;
        Integer seconds = totalSeconds - minutes * 60;
        String mStr = minutes.toString();
        if (mStr.length() < 2)
            mStr = "0" + mStr;
        String sStr = seconds.toString();
        if (sStr.length() < 2)
            sStr = "0" + sStr;
        target.setText(mStr + ":" + sStr);
    }

    // Hiding a health, energy or rage timer replaces its countdown with the stat's label instead.
    private void setTimerVisibility(TextView target, int visibility) {
        if (visibility == View.GONE) {
            // The case labels need R.id values to be compile-time constants.
            switch (target.getId()) {
                case R.id.txtHealthTimer:
                    target.setText(activity.getString(R.string.game_health));
                    return;
                case R.id.txtEnergyTimer:
                    target.setText(activity.getString(R.string.game_energy));
                    return;
                case R.id.txtRageTimer:
                    target.setText(activity.getString(R.string.game_rage));
                    return;
            }
        }
        // Every other view, and any visibility other than GONE, reaches setVisibility.
        target.setVisibility(visibility);
    }

    /**
     * While isUpdating is set, the countdown is only redrawn. Example: with blood 100, income -150
     * and countdown 1, the payout gives -50, which is floored to 0, and the countdown restarts
     * from bloodTimerSeconds.
     */
    private void tickBloodTimer() {
        if (!isUpdating) {
            if ((--bloodCountdown) == 0) {
                blood += income;
                if (blood < 0)
                    blood = 0;
                bloodText.setText(MessageFormat.format("{0}", blood));
                bloodCountdown = bloodTimerSeconds;
            }
            showTimer(bloodTimerText, bloodCountdown);
        } else
            showTimer(bloodTimerText, bloodCountdown);
    }

    /**
     * The caller must store the returned countdown. Outside an update, a countdown below 1 adds
     * one point to the stat and its displayed amount. The countdown then restarts from
     * resetValue, unless that point filled the stat, in which case the timer is hidden.
     */
    private int updateRegen(int value, int maxValue, TextView amountView, TextView timerView, int countdown, int resetValue) {
        // Example outside an update: with health 5 of 10, countdown 1 and reset 30, the countdown
        // drops to 0, health becomes 6, txtH shows 6, and 30 is returned and shown as "00:30".
        // With health 9, the point fills the stat, the timer is hidden and 0 is returned.
        if (value < maxValue) {
            setTimerVisibility(timerView, View.VISIBLE);
            // Short-circuit order matters: while isUpdating is true the countdown is not
            // decremented, so applying server data never costs a tick.
            if (!isUpdating && --countdown < 1) {
                if (value < maxValue) {
                    value++;
                    amountView.setText(Integer.toString(value));
                    // value is a copy, so the new amount is written back to the matching field by
                    // view id; without this, the next tick would start from the old stat.
                    switch (amountView.getId()) {
                        case R.id.txtH: health = value; break;
                        case R.id.txtE: energy = value; break;
                        case R.id.txtR: rage = value; break;
                    }
                    if (value < maxValue) {
                        countdown = resetValue;
                        showTimer(timerView, countdown);
                    } else
                        setTimerVisibility(timerView, View.GONE);
                } else
                    setTimerVisibility(timerView, View.GONE);
            } else
                showTimer(timerView, countdown);
        } else
            setTimerVisibility(timerView, View.GONE);

        return countdown;
    }

    public void applyServerData(JSONObject data) {
        // Suspend the tick updates while the server data is applied
        isUpdating = true;
        try {
            // These reads fall back to the field's own value, so a key missing from this update
            // keeps the previous one.
            blood = readLongOr(data, "Blood", blood);
            income = readLongOr(data, "Income", income);
            healthRegen = readIntOr(data, "HS", healthRegen);
            energyRegen = readIntOr(data, "ES", energyRegen);
            rageRegen = readIntOr(data, "RS", rageRegen);
            bloodCountdown = readIntOr(data, "BS", bloodCountdown);
            healthTimerSeconds = readIntOr(data, "HT", healthTimerSeconds);
            energyTimerSeconds = readIntOr(data, "ET", energyTimerSeconds);
            rageTimerSeconds = readIntOr(data, "RT", rageTimerSeconds);
            bloodTimerSeconds = readIntOr(data, "BT", bloodTimerSeconds);
            xpPercent = readIntOr(data, "XpPerc", xpPercent);
            health = readIntOr(data, "Health", health);
            energy = readIntOr(data, "Energy", energy);
            rage = readIntOr(data, "Rage", rage);
            maxHealth = readIntOr(data, "MaxHealth", maxHealth);
            maxEnergy = readIntOr(data, "MaxEnergy", maxEnergy);
            maxRage = readIntOr(data, "MaxRage", maxRage);
            // DD and CO become empty strings when absent; the flag readers then give false.
            statusDigits = readString(data, "DD");
            clanOptions = readString(data, "CO");

            // A completed state is kept
            int pendingState = readIntOr(data, "DO", 0);
            // Example: state 9 with DO 1 stays 9; state 1 with no DO becomes 0.
            if (!isComplete()) {
                state = pendingState;
            }

            tutorialStep = readIntOr(data, "TUT", 0);

            pageSession = readStringOr(data, "PS", pageSession);

            this.devLogin = readStringOr(data, "DEV", this.devLogin);
            // S1 through CC reset to defaults when absent, unlike PS and DEV above, which keep
            // their old values.
            this.skillsFlags = readStringOr(data, "S1", "");
            this.secondarySkills = readStringOr(data, "S2", "");
            this.reloadFlag = readIntOr(data, "R", 0);
            this.playerId = readStringOr(data, "PID", "");
            this.password = readStringOr(data, "PWD", "0");
            this.blockedState = readStringOr(data, "BLK", "0");
            this.clanCode = readStringOr(data, "CC", "");

            setTextIfPresent(data, "Level", levelText);
            setTextIfPresent(data, "Age", ageText);
            setTextIfPresent(data, "Health", healthText);
            setTextIfPresent(data, "MaxHealth", maxHealthText);
            setTextIfPresent(data, "Energy", energyText);
            setTextIfPresent(data, "MaxEnergy", maxEnergyText);
            setTextIfPresent(data, "Rage", rageText);
            setTextIfPresent(data, "MaxRage", maxRageText);
            setTextIfPresent(data, "XpReq", xpText);
            setTextIfPresent(data, "Blood", bloodText);

            // XpPerc 30 sets progress to 70; 0 and values above 100 leave the bar as it was.
            if (xpPercent > 0 && xpPercent < 101) {
                xpBar.setProgress(100 - xpPercent);
            }

            // Runs with isUpdating still true, so this only refreshes timer visibility and text
            // from the new values.
            healthRegen = updateRegen(health, maxHealth, healthText, healthTimerText, healthRegen, healthTimerSeconds);
            energyRegen = updateRegen(energy, maxEnergy, energyText, energyTimerText, energyRegen, energyTimerSeconds);
            rageRegen = updateRegen(rage, maxRage, rageText, rageTimerText, rageRegen, rageTimerSeconds);
            tickBloodTimer();

            // Notification icons are touched only when DD character 1 is '1'; otherwise they keep
            // whatever they last showed.
            if (hasFlag1()) {
                expandButton.setBackgroundResource(R.drawable.btn_more);
                if (readIntOr(data, "Skills", 0) > 0)
                    profileButton.setImageResource(R.drawable.skillsnotify);
                else profileButton.setImageResource(0);
                if (readIntOr(data, "Unread", 0) > 0)
                    homeButton.setImageResource(R.drawable.newmessage);
                else homeButton.setImageResource(0);
                String updateNotify = readString(data, "UN");
                // An empty or absent UN leaves the four icons that updateNotifyIcons sets as they
                // were.
                if (updateNotify.length() > 0) {
                    updateNotifyIcons(updateNotify);
                }
            }

            // Tier defaults to 1 when absent, overwriting the activity's previous tab.
            activity.lastMissionTab = readIntOr(data, "Tier", 1);

            activity.showWelcomePage();
        } finally {
            // The finally block resumes ticking even if a step above throws, and sets
            // hasPendingUpdate so onTick starts working after the first update.
            isUpdating = false;
            hasPendingUpdate = true;
        }
    }

    public void markComplete() {
        state = 9;
    }

    public boolean isComplete() {
        return state == 9;
    }

    /**
     * True only when PWD and BLK are both "0" and DEV equals login ignoring case.
     */
    public boolean isDevAccount(String login) {
        return password.equals("0") && blockedState.equals("0") && devLogin.equalsIgnoreCase(login);
    }

    public boolean isPending() {
        return state == 1;
    }

    public boolean hasFlag1() {
        // This reads DD character 1; a shorter DD (absent is "") gives false.
        return statusDigits.length() > 1 && statusDigits.charAt(1) == '1';
    }

    /**
     * Needs DD to be exactly eight zeros and CO one of the two listed patterns; any other length
     * fails.
     */
    public boolean isDefaultState() {
        return statusDigits.equals("00000000") && (clanOptions.equals("01000000") || clanOptions.equals("00000000"));
    }

    public boolean hasFlag0() {
        return statusDigits.length() > 0 && statusDigits.charAt(0) == '1';
    }

    public boolean hasFlag3() {
        // This reads CO, not DD; a CO shorter than four characters gives false.
        return clanOptions.length() > 3 && clanOptions.charAt(3) == '1';
    }

    public boolean hasFlag2() {
        return statusDigits.length() > 2 && statusDigits.charAt(2) == '1';
    }

    @Override
    public void onFinish() {
        // Posting to uiHandler runs initGameSession after this callback returns, rather than
        // inside the timer's own callback.
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.initGameSession();
            }
        });
    }

    @Override
    public void onTick(long timeRemaining) {
        // timeRemaining is not used: each tick is one second for every countdown, so HT 60 grants
        // a health point every 60 ticks while below the maximum.
        if (hasPendingUpdate && !isUpdating) {
            healthRegen = updateRegen(health, maxHealth, healthText, healthTimerText, healthRegen, healthTimerSeconds);
            energyRegen = updateRegen(energy, maxEnergy, energyText, energyTimerText, energyRegen, energyTimerSeconds);
            rageRegen = updateRegen(rage, maxRage, rageText, rageTimerText, rageRegen, rageTimerSeconds);
            tickBloodTimer();
        }
    }
}
