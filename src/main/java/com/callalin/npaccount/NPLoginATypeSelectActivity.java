/*
 * Shows the type-A login screen, where the user picks an account type from a set of icons.
 * onCreate binds the views, hides the back button and calls
 * setDisplayAccountType(LOGIN_SELECT_TYPE_A). It then draws icons from the inherited
 * accountTypeImgList and accountTypeTagList, as a portrait grid or a landscape row. Each icon
 * carries its matching tag and forwards its click to the activity's onClick(View). On an
 * orientation change the icon layout is cleared and redrawn, and onPause and onResume hide and
 * show the top and middle containers.
 */
package com.callalin.npaccount;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.util.DeviceUtil;

public class NPLoginATypeSelectActivity extends NPLoginUITypeSelectActivity {

    /**
     * drawAccountIconPort sets this before each layout: 2 for exactly four icons, otherwise 3.
     */
    private int defaultImageCountPerLine = 3; // 가로로 배치되는 기본 이미지 개수

    private TextView title; // 상단 타이틀
    private View backBtn; // 백버튼. 로그인 화면에선 보이지 않는다.

    private LinearLayout accounTypeIconLayout; // 계정 타입 아이콘이 배치될 LinearLayout

    private TextView tvMessageArea; // 로그인 메세지 배너

    private View topContainer;
    private View midContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_select_type_a);
        npAccount = NPAccount.getInstance(this);


        // 리소스 바인딩.
        title = (TextView) findViewById(R.id.title);
        backBtn = (View) findViewById(R.id.backBtn);

        accounTypeIconLayout = (LinearLayout) findViewById(R.id.accounTypeIconLayout);

        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);

        tvMessageArea = (TextView) findViewById(R.id.tvMessageArea);

        title.setText(NPStringResource.getText(getApplicationContext(), R.string.np_email_login_title));
        backBtn.setVisibility(View.INVISIBLE);

        // Called before drawing, since both draw methods read accountTypeImgList and
        // accountTypeTagList.
        setDisplayAccountType(LOGIN_SELECT_TYPE_A);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            drawAccountIconPort();
        } else {
            drawAccountIconLand();
        }

        tvMessageArea.setText(NPStringResource.getText(getApplicationContext(), R.string.np_login_select_account_type_msg));

        topContainer.setVisibility(View.VISIBLE);
        midContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        topContainer.setVisibility(View.VISIBLE);
        midContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding both containers while paused leaves them blank until onResume shows them again.
        topContainer.setVisibility(View.GONE);
        midContainer.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Clearing first is needed because both draw methods only add rows; without it the icons
        // would appear twice.
        accounTypeIconLayout.removeAllViews();

        // An orientation that is neither portrait nor landscape leaves the icon layout empty after
        // the clear.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            drawAccountIconPort();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            drawAccountIconLand();
        }

        tvMessageArea.setText(NPStringResource.getText(getApplicationContext(), R.string.np_login_select_account_type_msg));
    }

    /**
     * Lays every icon out in one centred row, with 15 dp between icons and no margin after the
     * last.
     */
    public void drawAccountIconLand() {
        // 아이콘이 6개이고 화면 폭이 800 이하이면 세로 모드 배치로 그린다.
        if (accountTypeImgList.size() == 6 && DeviceUtil.getScreenWidth(getWindowManager()) <= 800) {
            // Six icons then form two rows of three, because drawAccountIconPort uses 3 per row
            // for any count except 4.
            drawAccountIconPort();

        } else {

            LinearLayout ll = new LinearLayout(this);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);

            ll.setLayoutParams(llParams);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER_HORIZONTAL);

            for (int iconCount = 0; iconCount < accountTypeImgList.size(); iconCount++) {

                final ImageView iv = new ImageView(this);

                iv.setImageResource(accountTypeImgList.get(iconCount));

                LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);

                if (iconCount != accountTypeImgList.size() - 1) {
                    ivParams.rightMargin = DeviceUtil.dipToPix(this, 15);
                }

                iv.setLayoutParams(ivParams);
                ll.addView(iv);

                // The tag pairs each icon with the accountTypeTagList entry at the same index, so
                // the forwarded onClick can read it from the view.
                iv.setTag(accountTypeTagList.get(iconCount));
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NPLoginATypeSelectActivity.this.onClick(v);
                    }
                });

            }

            accounTypeIconLayout.addView(ll);
        }
    }

    /**
     * Splits the icons into rows of defaultImageCountPerLine, each row a centred horizontal
     * LinearLayout. Unlike the landscape row, each icon here is set as the view's background.
     */
    public void drawAccountIconPort() {
        if (accountTypeImgList.size() == 4) {
            defaultImageCountPerLine = 2;
        } else {
            defaultImageCountPerLine = 3;
        }

        int iconCountStart = 0;

        // Ceiling division of the icon count by the row size: 5 icons at 3 per row give (4 / 3) +
        // 1 = 2 rows, and 4 icons at 2 per row give (3 / 2) + 1 = 2.
        int iconLineNum = ((accountTypeImgList.size() - 1) / defaultImageCountPerLine) + 1;

        for (int lineCount = 0; lineCount < iconLineNum; lineCount++) {

            LinearLayout ll = new LinearLayout(this);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);

            ll.setLayoutParams(llParams);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER_HORIZONTAL);

            // Only rows after the first get a 15 dp top margin. The params are already attached to
            // the row, so the change still applies.
            if (lineCount > 0) {
                llParams.topMargin = DeviceUtil.dipToPix(this, 15);
            }

            int imageCountPerLine = getImageCountPerLine(lineCount);

            for (int iconCount = 0; iconCount < imageCountPerLine; iconCount++) {
                final ImageView iv = new ImageView(this);
                // iconCountStart + iconCount is the icon's index in the full list; for the second
                // row at 3 per row that is 3, 4 and so on.
                iv.setBackgroundResource(accountTypeImgList.get(iconCountStart + iconCount));
                LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
                if (iconCount != imageCountPerLine - 1) {
                    ivParams.rightMargin = DeviceUtil.dipToPix(this, 15);
                }
                iv.setLayoutParams(ivParams);
                ll.addView(iv);

                iv.setTag(accountTypeTagList.get(iconCountStart + iconCount));
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NPLoginATypeSelectActivity.this.onClick(v);
                    }
                });
            }
            accounTypeIconLayout.addView(ll);

            // Advancing by the full row size works for every row, because only the last row can be
            // short.
            iconCountStart = iconCountStart + defaultImageCountPerLine;
        }
    }

    /**
     * Returns how many icons go in the given row. The first row gets at most
     * defaultImageCountPerLine. A later row gets what remains after lineCount full rows, at most
     * defaultImageCountPerLine, so 5 icons at 3 per row gives 3 and then 2.
     */
    public int getImageCountPerLine(int lineCount) {
        int loopCount;

        if (lineCount == 0) {
            if (accountTypeImgList.size() <= defaultImageCountPerLine) {
                loopCount = accountTypeImgList.size();
            } else {
                loopCount = defaultImageCountPerLine;
            }
        } else {
            // For a lineCount past the last row this value is zero or negative, so the loop in
            // drawAccountIconPort draws nothing.
            loopCount = Math.min(defaultImageCountPerLine, accountTypeImgList.size() - (defaultImageCountPerLine * lineCount));
        }

        return loopCount;
    }
}
