/*
 * Counts app launches in Prefs and sends launch, milestone, rating-count and early-retention
 * events to Adjust, AnalyticsTracker, Firebase Analytics and the Facebook app-events logger.
 * onLaunch drives the work: it records the first-launch time and the milestone set through
 * initialize, resets the daily counter when a 24-hour window rolls over, and bumps the daily and
 * total counts. It then calls trackLaunchMilestone, trackRetentionEvents and checkRatingPrompts in
 * that order. onResume runs only the retention check. All counters and one-shot flags are kept in
 * Prefs, so they survive restarts.
 */
package analytics;

import analytics.adjust.AdjustTracker;
import app.core.StringDecryptor;
import app.util.AppContextHolder;
import app.util.DeviceInfo;
import app.util.Prefs;

import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashSet;
import java.util.Set;

public class UsageTracker {

	// Key to store the time of the first launch
	private final String firstLaunchTimeKey = StringDecryptor.decrypt("", "");

	/**
	 * Total launches across all windows; unlike the daily counter it is never reset here.
	 */
	public final String launchCountKey = StringDecryptor.decrypt("", "");
	private final String logTag = StringDecryptor.decrypt("", "");
	
	/**
	 * Set in the constructor; trackRetentionEvents still checks it for null before logging.
	 */
	private FirebaseAnalytics analytics = null;

	public UsageTracker() {
		analytics = FirebaseAnalytics.getInstance(AppContextHolder.getInstance().getContext());
	}

	/**
	 * On day 0 each call adds one to a launch counter. On day 1, once that counter is at least 10,
	 * each call adds one to a hit counter and sends one-shot events at hits 10, 15 and 20. The
	 * last two also need the day counter to be at least 15 or 20. For example, with 12 day-0
	 * launches, the 10th day-1 call fires, but hit 15 never does because 12 < 15.
	 */
	private void checkRatingPrompts() {
		long daysSinceFirstLaunch = daysSinceFirstLaunch();

		String appLaunchAsDayKey = StringDecryptor.decrypt("", "");
		int nbrDaysIAppWasLaunched = Prefs.getInt(appLaunchAsDayKey, 0);

		// Track today's launch
		if (daysSinceFirstLaunch == 0) {
			Prefs.putInt(appLaunchAsDayKey, nbrDaysIAppWasLaunched + 1);
		} else if (daysSinceFirstLaunch == 1 && nbrDaysIAppWasLaunched >= 10) {
			String ratingPromptKey = StringDecryptor.decrypt("", "");
			int ratingPromptHits = Prefs.getInt(ratingPromptKey, 0);

			// Stop counting once more than 20 hits were stored
			if (ratingPromptHits > 20) {
				return;
			}

			ratingPromptHits++;
			Prefs.putInt(ratingPromptKey, ratingPromptHits);

			// 10th hit
			if (ratingPromptHits == 10) {
				String ratingKey10 = StringDecryptor.decrypt("", "");
				if (!Prefs.getBoolean(ratingKey10, Boolean.FALSE)) {
					AdjustTracker.trackEvent(StringDecryptor.decrypt("", ""));
					AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), false, true, false);
					Prefs.putBoolean(ratingKey10, true);
				}
			}

			// 15th hit
			if (ratingPromptHits == 15 && nbrDaysIAppWasLaunched >= 15) {
				String ratingKey15 = StringDecryptor.decrypt("", "");
				if (!Prefs.getBoolean(ratingKey15, Boolean.FALSE)) {
					AdjustTracker.trackEvent(StringDecryptor.decrypt("", ""));
					AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), false, true, false);
					Prefs.putBoolean(ratingKey15, true);
				}
			}

			// 20th hit
			if (ratingPromptHits == 20 && nbrDaysIAppWasLaunched >= 20) {
				String ratingKey20 = StringDecryptor.decrypt("", "");
				if (!Prefs.getBoolean(ratingKey20, Boolean.FALSE)) {
					AdjustTracker.trackEvent(StringDecryptor.decrypt("", ""));
					AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), false, true, false);
					Prefs.putBoolean(ratingKey20, true);
				}
			}
		}
	}

	/**
	 * Compares whole hours since the epoch and returns true once 24 or more have passed. The
	 * stored time moves forward by whole days rather than to now, so later windows keep the
	 * original start offset. For example, stored hour 100 and current hour 150 give 50 hours and 2
	 * days, so the new start is hour 148 and the next rollover comes at hour 172.
	 */
	private boolean rolloverDayIfNeeded() {
		String dateKey = StringDecryptor.decrypt("", "");
		long lastLaunchDateTime = Prefs.getLong(dateKey, 0L);
		long currentDateTime = System.currentTimeMillis();

		int lastLaunchHour = (int) (lastLaunchDateTime / (60 * 60 * 1000));
		int currentHour = (int) (currentDateTime / (60 * 60 * 1000));
		int nbrHours = currentHour - lastLaunchHour;

		// Rollover if at least 24 hours have passed
		if (nbrHours >= 24) {
			int days = nbrHours / 24;
			// Advance the stored date by the number of whole days passed
			long newLastLaunchDateTime = lastLaunchDateTime + (days * 24) * 60 * 60 * 1000L;
			// With nothing stored, the hour difference is huge and the step-forward result is
			// meaningless, so the current time is stored instead and the first launch counts as a
			// rollover.
			if (lastLaunchDateTime == 0) {
				newLastLaunchDateTime = currentDateTime;
			}
			Prefs.putLong(dateKey, newLastLaunchDateTime);
			return true;
		}

		return false;
	}

	/**
	 * Writes the first-launch time only once. It builds the milestone set lazily, and
	 * trackLaunchMilestone returns early without that set, so this must run before it.
	 */
	private void initialize() {

		if (Prefs.getLong(firstLaunchTimeKey, 0L) == 0) {
			Prefs.putLong(firstLaunchTimeKey, System.currentTimeMillis());
		}

		if (milestones == null) {
			milestones = new HashSet<>();
			milestones.add(3);
			milestones.add(5);
			milestones.add(10);
			milestones.add(15);
			milestones.add(20);
			milestones.add(25);
			milestones.add(30);
		}
	}

	/**
	 * Whole 24-hour periods since the first launch, truncated. For example, 47 hours gives 1.
	 * Returns 0 when no first-launch time is stored yet.
	 */
	private long daysSinceFirstLaunch() {

		long firstLaunchTime = Prefs.getLong(firstLaunchTimeKey, 0);
		if (firstLaunchTime == 0) {
			return 0;
		}

		long daysSinceFirstLaunch = (System.currentTimeMillis() - firstLaunchTime) / (24 * 60 * 60 * 1000L);
		return daysSinceFirstLaunch;
	}

	public void onLaunch() {

		// Any exception ends the rest of this launch's tracking silently.
		try {
			Log.v(logTag, StringDecryptor.decrypt("", ""));

			initialize();
			String dailyKey = StringDecryptor.decrypt("", "");
			String billingParam = StringDecryptor.decrypt("", "");
			String billingParam2 = StringDecryptor.decrypt("", "");
			String paidUserKey = StringDecryptor.decrypt("", "");

			// Reset daily launch count once 24 hours have passed
			if (rolloverDayIfNeeded()) {
				Prefs.putInt(dailyKey, 0);
			}

			int launches = Prefs.getInt(dailyKey, 0) + 1;
			Prefs.putInt(dailyKey, launches);

			int totalLaunches = Prefs.getInt(launchCountKey, 0) + 1;
			Prefs.putInt(launchCountKey, totalLaunches);

			// Track launch milestones
			if (launches == 5) {
				AdjustTracker.trackEvent(StringDecryptor.decrypt("", ""));
				AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), false, true, false);
			}

			if (launches == 8) {
				AdjustTracker.trackEvent(StringDecryptor.decrypt("", ""));
				AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), false, true, false);
			}

			// Track total launch milestones
			if (totalLaunches == 8) {
				try {
					AppEventsLogger logger = AppEventsLogger.newLogger(AppContextHolder.getInstance().getContext());
					float initialPrice = Prefs.getFloat(paidUserKey, 0);
					Bundle params = new Bundle();
					params.putString(billingParam, StringDecryptor.decrypt("", ""));
					params.putFloat(billingParam2, initialPrice * 7.85F);
					params.putString(StringDecryptor.decrypt("", ""), DeviceInfo.getBuildId());
					params.putLong(StringDecryptor.decrypt("", ""), DeviceInfo.getStoredLong());
					params.putLong(StringDecryptor.decrypt("", ""), System.currentTimeMillis());
					logger.logEvent(StringDecryptor.decrypt("", ""), params);
				} catch (Exception e) {
					// Failed to log
				}
			}

			trackLaunchMilestone(launches);
			trackRetentionEvents(true);
			checkRatingPrompts();
		} catch (Exception e) {}
	}

	/**
	 * Passes false, so resuming never adds to the day-0 counter; only the day-1 retention events
	 * can result.
	 */
	public void onResume() {
		trackRetentionEvents(false);
	}

	private Set<Integer> milestones;

	/**
	 * Takes the daily launch count, not the total. It fires only for counts in the milestone set,
	 * and only on day 0 or day 2. Day 2 handles just 3, 5 and 10, and every other day sends
	 * nothing.
	 */
	private void trackLaunchMilestone(int nbrLaunches) {

		if (milestones == null) {
			return;
		}

		if (!milestones.contains(nbrLaunches)) {
			return;
		}

		long daysSinceFirstLaunch = daysSinceFirstLaunch();

		if (daysSinceFirstLaunch == 0) {
			// First day
			if (nbrLaunches == 3) {
				AdjustTracker.trackEvent(StringDecryptor.decrypt("", ""));
				AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), false, true, false);
			} else if (nbrLaunches == 5) {
				AdjustTracker.trackEvent(StringDecryptor.decrypt("", ""));
				AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), false, true, false);
			} else if (nbrLaunches == 10) {
				AdjustTracker.trackEvent(StringDecryptor.decrypt("", ""));
				AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), false, true, false);
			} else if (nbrLaunches == 15) {
				AdjustTracker.trackEvent(StringDecryptor.decrypt("", ""));
				AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), false, true, false);
			} else if (nbrLaunches == 20) {
				AdjustTracker.trackEvent(StringDecryptor.decrypt("", ""));
				AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), false, true, false);
			} else if (nbrLaunches == 25) {
				AdjustTracker.trackEvent(StringDecryptor.decrypt("", ""));
				AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), false, true, false);
			} else if (nbrLaunches == 30) {
				AdjustTracker.trackEvent(StringDecryptor.decrypt("", ""));
				AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), false, true, false);
			}
		} else if (daysSinceFirstLaunch == 2) {
			// Third day
			if (nbrLaunches == 3) {
				AdjustTracker.trackEvent(StringDecryptor.decrypt("", ""));
				AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), false, true, false);
			} else if (nbrLaunches == 5) {
				AdjustTracker.trackEvent(StringDecryptor.decrypt("", ""));
				AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), false, true, false);
			} else if (nbrLaunches == 10) {
				AdjustTracker.trackEvent(StringDecryptor.decrypt("", ""));
				AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), false, true, false);
			}
		}
	}

	/**
	 * Works on days 0 and 1 only. On day 0, a call from onLaunch just counts the launch. On day 1,
	 * with at least 3 counted, one event is sent for every threshold reached, and a flag then
	 * stops any repeat.
	 */
	private void trackRetentionEvents(boolean fromLaunch) {
		long daysSinceFirstLaunch = daysSinceFirstLaunch();

		// Only the first two days are tracked
		if (daysSinceFirstLaunch > 1) {
			return;
		}

		String appLaunchAsDayKey = StringDecryptor.decrypt("", "");
		int nbrDaysIAppWasLaunched = Prefs.getInt(appLaunchAsDayKey, 0);

		// On the first day, launches are only counted
		if (daysSinceFirstLaunch == 0 && fromLaunch) {
			Prefs.putInt(appLaunchAsDayKey, nbrDaysIAppWasLaunched + 1);
			return;
		}

		// Only proceed with showing prompts if we have at least 3 launches initially
		if (nbrDaysIAppWasLaunched < 3) {
			return;
		}

		// A day-0 call from onResume reaches here but sends nothing, since only the day-1 branch
		// acts.
		String retentionPromptKey = "";

		// First day retention (only on day 1, after installation)
		if (daysSinceFirstLaunch == 1) {
			retentionPromptKey = StringDecryptor.decrypt("", "");
			if (!Prefs.getBoolean(retentionPromptKey, Boolean.FALSE)) {
				// After 1 day (tracked as second day)
				String retentionEvent = "";
				// Thresholds ascend, and index i picks the matching case. For example, a count of
				// 9 meets 3, 5 and 8, so cases 0 to 2 each send one event to Firebase and
				// AnalyticsTracker.
				int[] requiredLaunches = {3, 5, 8, 12, 15, 20, 25};

				for (int i = 0; i < requiredLaunches.length; i++) {
					if (nbrDaysIAppWasLaunched >= requiredLaunches[i]) {
						switch (i) {
							case 0:
								retentionEvent = StringDecryptor.decrypt("", "");
								break;
							case 1:
								retentionEvent = StringDecryptor.decrypt("", "");
								break;
							case 2:
								retentionEvent = StringDecryptor.decrypt("", "");
								break;
							case 3:
								retentionEvent = StringDecryptor.decrypt("", "");
								break;
							case 4:
								retentionEvent = StringDecryptor.decrypt("", "");
								break;
							case 5:
								retentionEvent = StringDecryptor.decrypt("", "");
								break;
							case 6:
								retentionEvent = StringDecryptor.decrypt("", "");
								break;
						}

						if (analytics != null) {
							analytics.logEvent(retentionEvent, null);
						}
						AnalyticsTracker.getInstance().logFlags(retentionEvent, true, false, false);
					}
				}
				// Mark this prompt as shown
				Prefs.putBoolean(retentionPromptKey, true);
			}
		}
	}
}
