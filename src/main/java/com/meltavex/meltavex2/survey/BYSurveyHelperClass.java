package com.meltavex.meltavex2.survey;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.util.BYRetrofit;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Survey state of the running app. hasSurvey: whether the server already holds a survey of this
 * user; it counts as true (no survey offered) until the server has answered false.
 * laterClicked: the user postponed or finished the survey in this learning session.
 */
public class BYSurveyHelperClass {

    private static volatile boolean hasSurvey = true;
    private static volatile boolean laterClickedOnSurvey = false;

    private BYSurveyHelperClass() {
    }

    /**
     * Asks the server in the background whether the user has a survey; getHasSurvey() gives the
     * answer once it has arrived; until then, and after a failed request, it is true.
     */
    public static void hasUserSurvey() {
        hasSurvey = true;
        new BYRetrofit(MeltaVex2.applicationContext).getInstance().create(BYSurveyApi.class)
                .hasSurvey(MeltaVex2.dataManager().getUserDAO().loadUser().getCloudId())
                .enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            hasSurvey = response.body();
                        }
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        BYLogger.log(BYSurveyHelperClass.class.getName(), BYLogSettings.Module.UI,
                                BYLogSettings.Level.e, "hasUserSurvey failed: " + t.getMessage());
                    }
                });
    }

    public static boolean getHasSurvey() {
        return hasSurvey;
    }

    public static void setLaterClickedOnSurvey(boolean laterClicked) {
        laterClickedOnSurvey = laterClicked;
    }

    public static boolean isLaterClickedOnSurvey() {
        return laterClickedOnSurvey;
    }
}
