package coop.nisc.android.core.util;

import android.content.SharedPreferences;

import coop.nisc.android.core.pojo.bill.PaperBillsPrompt;
import coop.nisc.android.core.pojo.settings.home.HomeSettings;
import coop.nisc.android.core.pojo.userprofile.Profile;
import coop.nisc.android.core.pojo.utility.CoopSettings;
import coop.nisc.android.core.server.response.LoginResponse;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class UtilProfile {

    private UtilProfile() {
    }

    /**
     * Returns false when any argument is null or when the login response says the user is already
     * paperless. FIRST_LOGIN_* prompts only when the profile requires action and its email is not
     * in the prompted set. EVERY_LOGIN_* prompts when the months value is 0, or while registration
     * plus that many months lies in the future. For example, registration on 10 Jan with 3 months
     * prompts until 10 Apr.
     */
    public static boolean shouldPromptPaperBills(LoginResponse loginResponse, CoopSettings coopSettings, SharedPreferences providerPreferences, Profile profile) {
       if(loginResponse == null || coopSettings == null || providerPreferences == null || profile == null) {
           //if any of the data isn't present, don't prompt them for paperless billing.
           return false;
       }

       PaperBillsPrompt paperBillsPrompt = coopSettings.getPaperBillsPrompt();
       // Comes from getPaperBillsPromptMonths and is added below as calendar months.
       Integer promptDays = coopSettings.getPaperBillsPromptMonths();
       Long registeredOnDate = profile.getRegisteredOn();
       Boolean promptPaperBillsOnCreate = profile.isPaperBillsActionRequired();


       if(loginResponse.getUserDetails() != null
           && !loginResponse.getUserDetails().getPaperBills()){
           //if user is paperless don't prompt them
           return false;
       }

        //Init a set list of promptedUsers
        Set<String> promptedUsers = providerPreferences.getStringSet("paperlessBillingPromptedUsers", new HashSet<>());

        //This prompts user for the first time if they have not been previously prompted
        if(promptPaperBillsOnCreate
                && (PaperBillsPrompt.FIRST_LOGIN_OFF.equals(paperBillsPrompt) || PaperBillsPrompt.FIRST_LOGIN_ON.equals(paperBillsPrompt))
                && !promptedUsers.contains(profile.getEmailAddress())){
            return true;
        }


        //This prompts the user even if they have been prompted before and are within the specified number of months
       if(PaperBillsPrompt.EVERY_LOGIN_OFF.equals(paperBillsPrompt)
               || PaperBillsPrompt.EVERY_LOGIN_ON.equals(paperBillsPrompt)) {
           //Set default Creation date to current
           Date userExpiration =  new Date();

           // Without a registration date the start is now, so any positive months value prompts.
           if(registeredOnDate != null) {
               // set user creation date to the registration date
               userExpiration =  new Date(registeredOnDate);
           }

           //If promptMonths == 0 then we want to always prompt the user
           if(promptDays == 0) {
               return true;
           }

           //Prompt if the user is still within the prompt months since registration
           Calendar c = Calendar.getInstance();
           c.setTime(userExpiration);
           c.add(Calendar.MONTH, promptDays);
           if(c.getTime().after(new Date())) {
               return true;
           }
       }
       return false;
    }

    /**
     * A prompt needs to be enabled, with a non-empty title and text and a frequency set. Any other
     * frequency returns false.
     */
    public static boolean shouldPromptCustomNotification(HomeSettings homeSettings, Profile userProfile) {
        if(homeSettings == null || userProfile == null) {
            //if any of the data isn't present, don't prompt them
            return false;
        }
        boolean enableCustomPrompt = homeSettings.getEnableCustomPrompt()
                && !UtilString.isNullOrEmpty(homeSettings.getCustomPromptTitle())
                && !UtilString.isNullOrEmpty(homeSettings.getCustomPromptTextWeb().getContent())
                && homeSettings.getCustomPromptFrequency() != null;
        if(!enableCustomPrompt) {
            return false;
        }

        int serverCustomPromptVersion = homeSettings.getMobileCustomPromptVersion();
        int clientCustomPromptVersion = userProfile.getLastViewedCustomPromptVersionMobile();

        switch (homeSettings.getCustomPromptFrequency()) {
            case FIRST_LOGIN:
                //Show prompt if server and client version don't match
                return serverCustomPromptVersion != clientCustomPromptVersion ;
            case EVERY_LOGIN:
                //Always show if server has custom alert enable
                return true;
            case NUMBER_OF_DAYS:
                //if server and client custom prompt versions don't match show prompt
                if(serverCustomPromptVersion != clientCustomPromptVersion) {
                    return true;
                }
                int numberOfDays = homeSettings.getCustomPromptDays();

                //grab the last time the user viewed prompt in millis
                long lastUpdateTimeMillis = userProfile
                        .getLastViewedCustomPromptOnMobile();

                //get the time since last prompt in millis
                long timeSinceLastPromptMillis =
                        System.currentTimeMillis() - lastUpdateTimeMillis;

                // Whole days, truncated. For example, 6 days 23 hours since the last view gives 6,
                // so a 7-day setting does not prompt yet. A setting of 0 days always prompts.
                int numberOfDaysSinceLastPrompt = (int)
                        TimeUnit.DAYS.convert(timeSinceLastPromptMillis, TimeUnit.MILLISECONDS);

                //If number of days since greater then specified number show prompt
                return numberOfDaysSinceLastPrompt >= numberOfDays;

            default:
                return false;
        }
    }

}
