/*
 * Walks the user down a nested JSON tree of survey choices fetched for the current user, then
 * posts the chosen numeric ids with a birth year. jsonObjTemp is the node being shown. stackList
 * holds its parent nodes for back navigation. list holds the sorted keys the adapter displays, and
 * values collects the selected ids. A click on an object key descends one level. Once a level's
 * children parse as numbers, the adapter's multi-selection flag is turned on and onItemSelect
 * toggles ids instead. Back pops one level, or leaves for the age screen when no parent remains.
 */
package com.meltavex.meltavex2.survey;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltavex.meltavex2.BYApplication;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.util.BYRetrofit;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BYSurveyChooseItemsActivity extends FragmentActivity implements BYSurveyAdapter.ItemClickListener {
    @BindView(R.id.progress_loader)
    ProgressBar mProgressBar;
    @BindView(R.id.submit_button)
    Button submitButton;
    @BindView(R.id.survey_recycler_view)
    RecyclerView recyclerView;

    BYSurveyAdapter adapter;
    Retrofit retrofit;

    /**
     * Root of the tree as returned by the server; null when the response had no body.
     */
    JsonObject jsonObj;
    /**
     * Node whose keys are currently listed; it starts as the root and moves down on item clicks
     * and up on back presses.
     */
    JsonObject jsonObjTemp;

    /**
     * Parents of jsonObjTemp in visit order, so the last entry is the level to return to on back.
     */
    ArrayList<JsonObject> stackList = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    ArrayList<String> list = new ArrayList<>();
    /**
     * Ids picked on the current leaf level; a second pick of the same id removes it, and the
     * submit button is enabled only while this is non-empty.
     */
    ArrayList<Long> values = new ArrayList<>();
    View mView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that views inflated afterwards use it.
        if(!BYApplication.isTablet(getApplicationContext()))
            setTheme(R.style.SurveyNotTablet);
        super.onCreate(savedInstanceState);

        if (BYApplication.isTablet(getApplicationContext())) {
            setContentView(R.layout.survey_choose_items_activity_tablet);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.survey_choose_items_activity);
        }
        // Binding must run before mProgressBar and the other bound views are touched below.
        ButterKnife.bind(this);
        mProgressBar.setVisibility(View.VISIBLE);

        //recyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        //Animation on RecyclerView
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.recycler_view_layout_anim);


        //request for retrofit
        retrofit = new BYRetrofit(this).getInstance();
        // Retrofit on Android runs this callback on the main thread after onCreate returns, so
        // adapter is already assigned by then even though it is created further down.
        retrofit.create(BYSurveyApi.class).getSurveyData(MeltaVex2.dataManager().getUserDAO().loadUser().getCloudId())
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        mProgressBar.setVisibility(View.GONE);
                        JsonObject surveyItems = response.body();
                        // On a non-2xx response body() is null, so list stays empty and only the
                        // progress bar is hidden.
                        jsonObj = response.body();
                        jsonObjTemp = response.body();

                        if (jsonObj != null)
                            list.addAll(jsonObj.keySet());
                        // Keys sort as strings, so "10" comes before "2".
                        Collections.sort(list);
                        adapter.notifyDataSetChanged();
                        Log.d("response", "onResponse: " + surveyItems);



                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.d("failure", String.valueOf(t.getMessage()));
                        // The dialog's OK button closes this screen, so a failed load ends the
                        // survey flow.
                        createErrorDialog();
                    }
                });


        // The adapter starts with the still-empty list and shows the keys once the fetch fills it.
        adapter = new BYSurveyAdapter(this, list);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    //Run Animation on RecyclerView
    private void runLayoutAnimation(final RecyclerView recyclerView,int anim) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, anim);

        // The new controller plays on the next layout, which notifyDataSetChanged forces before
        // the animation is scheduled.
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onItemClick(View view, String position) {
        // Descends into the clicked key and animates the new level in.
        setViewForItemSelection(position);
        runLayoutAnimation(recyclerView, R.anim.recycler_view_layout_anim);
    }

    /**
     * Toggles the id stored under the clicked key; the adapter calls this one rather than
     * onItemClick once multi-selection is on.
     */
    @Override
    public void onItemSelect(View view, String position) {
        mView=view;
        setViewForMultiSelection(position);
    }

    @OnClick(R.id.submit_button)
    void submit() {
        mProgressBar.setVisibility(View.VISIBLE);
        // The body carries whatever ids are selected at this moment.
        JsonObject jsonObject = createJSONObjectForResponse();

        retrofit.create(BYSurveyApi.class).postSurveyDate(jsonObject, MeltaVex2.dataManager().getUserDAO().loadUser().getCloudId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.d("responseSurvey", response.toString());
                        mProgressBar.setVisibility(View.GONE);
                        // A completed call with an error status gets the same dialog as a network
                        // failure, and the user stays on this screen until it is dismissed.
                        if (!response.isSuccessful()) {
                            createErrorDialog();
                            return;
                        }
                        Intent intent = new Intent(getApplicationContext(), BYSurveyDone.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("failurePostSurvey", String.valueOf(t.getMessage()));
                        createErrorDialog();
                    }
                });
        Log.d("values", values.toString());
    }

    @Override
    public void onBackPressed() {
        // Selections are dropped on every back press, so the submit button is disabled along with
        // them.
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.38f);
        clearDataOnBackPressed();
        // With a parent on the stack this only moves up one level; otherwise the activity closes
        // and reopens the age screen.
        if (!stackList.isEmpty()) {
            getStackValues();
            runLayoutAnimation(recyclerView, R.anim.recycler_view_layout_anim_back_pressed);
        } else {
            super.onBackPressed();
            Intent i = new Intent(this, BYSurveyAgeActivity.class);
            // CLEAR_TOP reuses an existing age screen in the task instead of stacking a new one on
            // top.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    public void clearDataOnBackPressed() {
        adapter.setUseMultiSelection(false);
        list.clear();
        values.clear();
    }

    /**
     * Callers must check that stackList is not empty; the last entry is popped and becomes the
     * shown node. Its keys are added without sorting, so they appear in the node's own order.
     */
    public void getStackValues() {
        jsonObjTemp = stackList.get(stackList.size() - 1);
        stackList.remove(stackList.size() - 1);
        list.addAll(jsonObjTemp.keySet());
        adapter.notifyDataSetChanged();
    }


    public void setViewForItemSelection(String position) {
        try {
            // Parsing as a String-to-Long map succeeds only when every child value is a number,
            // which marks a leaf level. For {"a":{"x":1,"y":2}}, clicking "a" yields {x=1, y=2}
            // and turns multi-selection on. When the children are objects Gson throws, and the
            // catch leaves the flag unchanged.
            HashMap<String, Long> map = new Gson().fromJson(jsonObjTemp.get(position), new TypeToken<HashMap<String, Long>>() {
            }.getType());
            adapter.setUseMultiSelection(map != null ? true : false);

        } catch (Exception e) {
            Log.d("setViewForItemSelection", e.toString());
        }
        // The current node is pushed before descending so that back can return to it.
        stackList.add(jsonObjTemp);
        jsonObjTemp = jsonObjTemp.getAsJsonObject(position);
        list.clear();
        list.addAll(jsonObjTemp.keySet());
        Collections.sort(list);
        adapter.notifyDataSetChanged();


    }

    public void setViewForMultiSelection(String position) {
        // getAsLong gives a primitive that is boxed for contains, add and remove. remove therefore
        // matches the overload taking an Object and deletes the id itself, not an index. Picking
        // id 5 twice gives [5] and then [].
        if (!values.contains(jsonObjTemp.get(position).getAsLong())) {
            values.add(jsonObjTemp.get(position).getAsLong());
        } else {
            values.remove(jsonObjTemp.get(position).getAsLong());
        }
        // 0.38 alpha shows the disabled state, and 1.0 restores it.
        if (values.isEmpty()) {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.38f);
        } else {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        }
    }

    public JsonObject createJSONObjectForResponse() {

        Bundle bundle = this.getIntent().getExtras();
        // The int extra "Age" from the launching intent is sent as the birthYear property.
        long mAge = bundle.getInt("Age");
        JsonObject jsonRequest = new JsonObject();
        // The selected ids are serialized as a JSON array, e.g. [5,12].
        JsonElement jsonElement = new GsonBuilder().create().toJsonTree(values);
        jsonRequest.addProperty("@type", "user_survey");
        jsonRequest.add("userSurveyMappingEntityList", jsonElement);
        jsonRequest.addProperty("birthYear", mAge);

        return jsonRequest;
    }

    public void createErrorDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.error));
        alertDialog.setMessage(getResources().getString(R.string.error_communication_failed));
        // Dismissing with OK sets the helper's later flag and closes this screen.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.button_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BYSurveyHelperClass.setLaterClickedOnSurvey(true);
                        finish();
                    }
                });
        // The positive button only exists once the dialog is shown, so its colour is set in the
        // show listener.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button ok_btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                ok_btn.setTextColor(getResources().getColor(R.color.primary_dark));
            }
        });

        alertDialog.show();
    }


}
