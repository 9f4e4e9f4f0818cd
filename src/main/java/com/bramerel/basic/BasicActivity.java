/*
 * Hosts a small image editor around one bitmap taken from TransferData.inputData, with the five
 * tools from MainAdapter shown in a horizontal strip. Picking a tool adds a new tool view to
 * toolLayout and gives it a copy of the working bitmap. The tool returns its result through
 * applyChanges, which replaces the working bitmap and clears toolLayout. mainClick puts the
 * working bitmap in TransferData.outputData and finishes with BASIC_RESULT. Back with no tool open
 * finishes with BASIC_ERROR. A banner ad is loaded on create and paused and resumed with the
 * activity.
 */
package com.bramerel.basic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bramerel.basic.ter.MainAdapter;
import com.bramerel.basic.tl.ad.AdjustFrameLayout;
import com.bramerel.basic.tl.ef.EffectFrameLayout;
import com.bramerel.basic.tl.en.EnhanceFrameLayout;
import com.bramerel.basic.tl.sh.SharpenFrameLayout;
import com.bramerel.basic.tl.te.TextFrameLayout;

public class BasicActivity extends AppCompatActivity implements MainAdapter.ItemClickListener {

    /**
     * mainClick sets BASIC_RESULT, and onBackPressed sets BASIC_ERROR when no tool is open.
     */
    public static final int BASIC_REQUEST = 499;
    public static final int BASIC_RESULT = 500;
    public static final int BASIC_ERROR = 501;

    private AdView adView;
    private ImageView iv_user;
    private RecyclerView main_recycler;
    private FrameLayout toolLayout;

    /**
     * Set only when "Text" is picked. The other tools are held only as children of toolLayout.
     */
    public TextFrameLayout textFrameLayout;

    /**
     * The working image. It comes from TransferData on create and is replaced on each
     * applyChanges.
     */
    private Bitmap userBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        setContentView(R.layout.b_activity_basic);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Must follow setContentView, because mainPage looks up views in that layout.
        mainPage();
    }

    private void mainPage(){
        // TransferData.inputData must be set before this activity starts. It is read once, here.
        userBitmap = TransferData.inputData;
        iv_user = findViewById(R.id.iv_user);
        main_recycler = findViewById(R.id.main_recycler);
        main_recycler.setLayoutManager(
                new LinearLayoutManager(
                        BasicActivity.this,
                        LinearLayoutManager.HORIZONTAL,
                        false)
        );
        // MainAdapter casts its context to ItemClickListener, so passing this activity is what
        // routes taps to onClickItem.
        MainAdapter toolListAdapter = new MainAdapter(BasicActivity.this);
        main_recycler.setAdapter(toolListAdapter);
        toolLayout = findViewById(R.id.toolLayout);
        iv_user.setImageBitmap(userBitmap);
    }

    public void applyChanges(Bitmap bitmap){
        // The working bitmap becomes a mutable copy, so the next tool starts from this result. The
        // view shows the passed bitmap itself.
        userBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        iv_user.setImageBitmap(bitmap);
        toolLayout.removeAllViews();
        toolLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Takes a View so it can serve as a click handler. Whatever edits have been applied so far are
     * the output.
     */
    public void mainClick(View view) {
        TransferData.outputData = userBitmap;
        setResult(BASIC_RESULT);
        finish();
    }

    @Override
    public void onBackPressed() {
        // With a tool open, back goes to that tool's callOnClick. True means the tool may be
        // closed. False means the tool handled back itself, as AdjustFrameLayout does when it
        // closes its slider.
        if(toolLayout.getChildCount()>0) {
            View mlayoutBack = toolLayout.getChildAt(0);
            if(mlayoutBack.callOnClick()){
                toolLayout.removeAllViews();
                toolLayout.setVisibility(View.INVISIBLE);
            }
        } else{
            setResult(BASIC_ERROR);
            super.onBackPressed();
        }
    }

    @Override
    public void onClickItem(String s) {
        // The names must match MainAdapter.itemName exactly. An unknown name leaves -1, and then
        // the method only makes toolLayout visible.
        int currentPos = -1;
        switch (s) {
            case "Enhance":
                currentPos = 0;
                break;
            case "Effects":
                currentPos = 1;
                break;
            case "Adjust":
                currentPos = 2;
                break;
            case "Sharpness":
                currentPos = 3;
                break;
            case "Text":
                currentPos = 4;
                break;
        }
        // Each tool gets its own copy, so userBitmap changes only through applyChanges. addView
        // comes before callReset, so the tool is attached when callReset starts measuring it.
        switch (currentPos) {
            case 0: {
                EnhanceFrameLayout enhanceLayout = new EnhanceFrameLayout(BasicActivity.this);
                toolLayout.addView(enhanceLayout);
                enhanceLayout.callReset(userBitmap.copy(Bitmap.Config.ARGB_8888, true));
                break;
            }
            case 1: {
                EffectFrameLayout effectFrameLayout = new EffectFrameLayout(BasicActivity.this);
                toolLayout.addView(effectFrameLayout);
                effectFrameLayout.callReset(userBitmap.copy(Bitmap.Config.ARGB_8888, true));
                break;
            }
            case 2: {
                AdjustFrameLayout adjustLayout = new AdjustFrameLayout(BasicActivity.this);
                toolLayout.addView(adjustLayout);
                adjustLayout.callReset(userBitmap.copy(Bitmap.Config.ARGB_8888, true));
                break;
            }
            case 3: {
                SharpenFrameLayout sharpenLayout = new SharpenFrameLayout(BasicActivity.this);
                toolLayout.addView(sharpenLayout);
                sharpenLayout.callReset(userBitmap.copy(Bitmap.Config.ARGB_8888, true));
                break;
            }
            case 4:
                textFrameLayout = new TextFrameLayout(BasicActivity.this);
                toolLayout.addView(textFrameLayout);
                textFrameLayout.callReset(userBitmap.copy(Bitmap.Config.ARGB_8888, true));
                break;
        }
        toolLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the ad view's state in step with the activity's lifecycle.
        adView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }
}
