/*
 * Shows the account panel: user name, avatar, platform-coin balance, rebate text, an activity
 * banner and three strategy rows, with a side drawer for more. onCreateView inflates the layout,
 * and initViews looks up and wires the views. Only then are LoadMainInfoTask, which writes into
 * those view fields, and LoadStrategiesTask started. One onClick serves the wired views by
 * comparing ids and mostly leaves the panel by starting FloatWebActivity, the box app, a download
 * link or the login screen. mainInfo and strategyList hold loaded data, and buildUrl adds signed
 * login parameters for web pages.
 */
package com.valnonor.sdk.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.GongLueResult;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.floatwindow.FloatWindowHelper;
import com.valnonor.sdk.floatwindow.FloatWindowManager;
import com.valnonor.sdk.util.AppConstants;
import com.valnonor.sdk.util.AppStateUtil;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Md5Util;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements View.OnClickListener{

    /**
     * Set in onCreateView and searched by every lookup in initViews, so it must be set before
     * initViews runs.
     */
    private View rootView;
    private RelativeLayout mainContainer;

    //侧边栏
    public DrawerLayout drawerLayout;

    private TextView switchText;
    private TextView fanliTitleText;
    TextView activityText;

    LinearLayout li1Layout,li2Layout,li3Layout;
    TextView li1Tag,li2Tag,li3Tag;


    private RelativeLayout activityLayout;
    private TextView strategyMoreText;
    TextView fanliText;
    private TextView fanliToggle;
    private ImageView arrowIcon;

    private TextView goldText;
    TextView ttbText;
    private Button fanliButton;

    TextView strategy1Text,strategy2Text,strategy3Text;
    /**
     * Whether the rebate text is shown in full; only the fanliToggle branch of onClick changes it.
     */
    private boolean fanliExpanded = false;
    private  FloatDetailed floatDetailed= (FloatDetailed)getContext();

    /**
     * These views, together with fanliText, ttbText and activityText, are package-private so
     * LoadMainInfoTask can fill them after its fetch.
     */
    ImageView coinIcon ;
    ImageView authIcon ;
    TextView userNameText;

    /**
     * Last accepted main-info response, set by LoadMainInfoTask; it stays null until then, which
     * is why the banner click checks each level before reading the URL.
     */
    MainfragmentResult mainInfo;
    /**
     * Created empty in initViews; the three strategy rows read entries 0, 1 and 2 from it when
     * tapped.
     */
    List<GongLueResult.ListsBean> strategyList;
    
    /**
     * 构建完整URL（包含gameid、username、logintime、sign参数和可选的sp参数）
     * @param baseUrl 基础URL
     * @return 完整URL
     */
    public String buildUrl(String baseUrl) {
        // Milliseconds as text; dropping the last three characters truncates to whole seconds,
        // e.g. "5000123" becomes "5000".
        String longTime = String.valueOf(System.currentTimeMillis());
        // 秒级时间戳
        longTime = longTime.substring(0,longTime.length()-3);
        // The same longTime goes into the signed string and into the logintime parameter, so the
        // two always match within one call.
        String sign = Md5Util.md5("username="+ ValnonorSDKAppService.userInfo.username +"&appkey=YOUR_APP_KEY&logintime=" + longTime);
        // The result has the form base?gameid=G&username=U&logintime=T&sign=S, with each value
        // joined as it stands.
        String fullUrl = baseUrl + "?gameid=" + ValnonorSDKAppService.gameId
                    + "&username=" + ValnonorSDKAppService.userInfo.username
                    + "&logintime=" + longTime
                    + "&sign=" + sign;
        // sp is appended only when it is non-empty, so a null or empty sp adds no parameter.
        if (!TextUtils.isEmpty(ValnonorSDKAppService.sp)) {
            fullUrl = fullUrl + "&sp="+ValnonorSDKAppService.sp;
        }
        return fullUrl;
    }
    
    /**
     * 初始化所有视图组件
     */
    public void initViews(){
        // Each id is resolved by name through MResource at run time, and each lookup searches
        // rootView.
        switchText = (TextView)rootView.findViewById(MResource.getIdByName(getActivity(),"id","switch_text"));
        switchText.setOnClickListener(this);

        li1Tag = (TextView)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_li1_tag"));
        li2Tag = (TextView)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_li2_tag"));
        li3Tag = (TextView)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_li3_tag"));

        activityLayout = (RelativeLayout)rootView.findViewById(MResource.getIdByName(getActivity(),"id","mian_re_huodong"));
        activityLayout.setOnClickListener(this);

        mainContainer = (RelativeLayout)rootView.findViewById(MResource.getIdByName(getActivity(),"id","valnonor_mainfragment_re2"));

        drawerLayout = (DrawerLayout)rootView.findViewById(MResource.getIdByName(getActivity(),"id","mainfragment_sidebar"));
        // The panel takes the full screen height. In landscape its width is half the screen minus
        // 120 px, so 1920 gives 840; in portrait it is the full width minus 120 px, so 1080 gives
        // 960. Any other orientation keeps the layout's own size.
        ViewGroup.LayoutParams params = mainContainer.getLayoutParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int screenOrientation = getResources().getConfiguration().orientation;
          if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
              params.height = screenHeight;
              params.width = screenWidth / 2 - 120;
              mainContainer.setLayoutParams(params);
          } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
              params.height = screenHeight;
              params.width = screenWidth - 120;
              mainContainer.setLayoutParams(params);
          }
        // A transparent scrim keeps the content behind the drawer from being dimmed while the
        // drawer is open.
        drawerLayout.setScrimColor(Color.TRANSPARENT);

        userNameText = (TextView)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_user"));
        coinIcon = (ImageView)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_coin"));
        goldText = (TextView)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_gold"));
        ttbText = (TextView)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_ttb"));
        fanliTitleText = (TextView)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_fanli_text1"));
        fanliButton = (Button)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_fanli_text2"));
        goldText.setOnClickListener(this);
        ttbText.setOnClickListener(this);
        fanliText = (TextView)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_fanli"));
        fanliToggle = (TextView)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_fanli_button"));
        fanliToggle.setOnClickListener(this);
        arrowIcon = (ImageView) rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_jiantou"));
        strategy1Text = (TextView)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_gonglue1"));
        strategy2Text = (TextView)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_gonglue2"));
        strategy3Text = (TextView)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_gonglue3"));
        fanliButton.setOnClickListener(this);
        fanliTitleText.setOnClickListener(this);

        strategyMoreText  = (TextView)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_gonglue_more"));
        strategyMoreText.setOnClickListener(this);

        li1Layout = (LinearLayout)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_li_1"));
        li2Layout = (LinearLayout)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_li_2"));
        li3Layout = (LinearLayout)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_li_3"));
        li1Layout.setOnClickListener(this);
        li2Layout.setOnClickListener(this);
        li3Layout.setOnClickListener(this);

        coinIcon.setOnClickListener(this);
        activityText = (TextView)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_activity"));
        activityText.setOnClickListener(this);

        authIcon = (ImageView)rootView.findViewById(MResource.getIdByName(getActivity(),"id","main_renzheng"));
        // The real-name badge has its own listener, so onClick has no branch for it.
        authIcon.setOnClickListener(new RealNameClickListener(this));
        strategyList = new ArrayList<>();
    }

    /**
     * 加载主界面信息
     */
    public void loadMainInfo(){
        // Each call creates a new task, because an AsyncTask instance can be executed only once.
        new LoadMainInfoTask(this).execute(new Void[0]);
    }

    /**
     * 加载攻略信息
     */
    public void loadStrategies(){
        new LoadStrategiesTask(this).execute(new Void[0]);
    }

    @Override
    public void onClick(View view) {
        // The branches are independent ifs that compare view ids, so each wired view needs a
        // distinct id.
        if (view.getId() == switchText.getId()){
            // The logout listener is called at most once and then cleared, so a later switch does
            // not report the logout again.
            if (floatDetailed.logoutListener != null) {
                LogoutcallBack info = new LogoutcallBack();
                info.username = ValnonorSDKAppService.userInfo.username;
                floatDetailed.logoutListener.logoutSuccess(info);
                floatDetailed.logoutListener = null;
            }
            // Login state is cleared and both float windows are hidden before the host activity is
            // finished and the login screen is shown with the manager's loginlist.
            ValnonorSDKAppService.isLogin = false;
            FloatWindowHelper.hideFloatWindow();
            FloatWindowManager.getInstance().hideFloatWindow();
            getActivity().finish();
            ValnonorSDKManager.getInstance(getContext()).showLogin(getActivity(),false,ValnonorSDKManager.getInstance(getActivity()).loginlist);
        }

        if (view.getId() == activityLayout.getId() || view.getId() == activityText.getId()) {
            // mainInfo is null until a fetch succeeds, so each level is checked; an empty URL does
            // nothing.
            if (mainInfo != null && mainInfo.getC() != null && mainInfo.getC().getPost() != null){
                String url = mainInfo.getC().getPost().getUrl();
                if (!TextUtils.isEmpty(url)){
                    Intent intent = new Intent(getActivity(), FloatWebActivity.class);
                    intent.putExtra("url",url);
                    intent.putExtra("title","活动详情");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }
            }
        }

        if (view.getId() == fanliToggle.getId()) {
            // The text expands only from the collapsed state and only when it fills at least four
            // lines, with 100 lines as the expanded limit. Every other tap, including one on
            // shorter text, sets four lines and the collapsed label.
            if(!fanliExpanded && fanliText.getLineCount()>=4){
                fanliText.setMaxLines(100);
                fanliExpanded = true;
                fanliToggle.setText("收起");
                arrowIcon.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_jiantou_top"));
            }else{
                fanliText.setMaxLines(4);
                fanliExpanded = false;
                fanliToggle.setText("查看所有福利");
                arrowIcon.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_jiantou_button"));
            }
        }

        if (view.getId() == goldText.getId()){
            // If the box app is installed, it is launched with actionId 4. Otherwise its download
            // page, the download URL followed by downloadId, opens through ACTION_VIEW.
            boolean hasAppInstalled = AppStateUtil.isAppInstalled(getActivity(), AppConstants.getBoxPackageName());
            if (hasAppInstalled) {
                boolean isAppRunning = AppStateUtil.isAppRunning(getActivity(), AppConstants.getBoxPackageName());
                Intent intent1 = getActivity().getPackageManager().getLaunchIntentForPackage(AppConstants.getBoxPackageName());
                if (isAppRunning) {
                    // 清空正在运行的任务栈，再带参数重新启动
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("actionId", 4);
                intent1.putExtras(bundle);
                startActivity(intent1);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(AppConstants.getDownloadUrl() + ValnonorSDKAppService.downloadId);
                intent.setData(contentUrl);
                getActivity().startActivity(intent);
            }
        }

        if (view.getId() == fanliTitleText.getId()){
            // Same flow as the gold text, but with actionId 6.
            boolean hasAppInstalled = AppStateUtil.isAppInstalled(getActivity(), AppConstants.getBoxPackageName());
            if (hasAppInstalled) {
                boolean isAppRunning = AppStateUtil.isAppRunning(getActivity(), AppConstants.getBoxPackageName());
                Intent intent1 = getActivity().getPackageManager().getLaunchIntentForPackage(AppConstants.getBoxPackageName());
                if (isAppRunning) {
                    // 清空正在运行的任务栈，再带参数重新启动
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("actionId", 6);
                intent1.putExtras(bundle);
                startActivity(intent1);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(AppConstants.getDownloadUrl() + ValnonorSDKAppService.downloadId);
                intent.setData(contentUrl);
                getActivity().startActivity(intent);
            }
        }

        if (view.getId() == fanliButton.getId()){
            // Unlike the rebate title, this always clears the box app's task before passing
            // actionId 6, whether or not the app is running.
            boolean hasAppInstalled = AppStateUtil.isAppInstalled(getActivity(), AppConstants.getBoxPackageName());
            if (hasAppInstalled) {
                Intent intent1 = getActivity().getPackageManager().getLaunchIntentForPackage(AppConstants.getBoxPackageName());
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Bundle bundle = new Bundle();
                bundle.putInt("actionId", 6);
                intent1.putExtras(bundle);
                startActivity(intent1);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(AppConstants.getDownloadUrl() + ValnonorSDKAppService.downloadId);
                intent.setData(contentUrl);
                getActivity().startActivity(intent);
            }
        }

        if (view.getId() == strategyMoreText.getId()) {
            // Opens the strategy side drawer from the end edge.
            drawerLayout.openDrawer(Gravity.END);
        }

        if (view.getId() == li1Layout.getId()) {
            // Rows 1 to 3 open strategyList entries 0, 1 and 2, so a row's entry must exist when
            // the row is tapped.
            Intent intent = new Intent(getActivity(), FloatWebActivity.class);
            intent.putExtra("url", strategyList.get(0).getUrl());
            intent.putExtra("title", "资讯攻略");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }
        if (view.getId() == li2Layout.getId()) {
            Intent intent = new Intent(getActivity(), FloatWebActivity.class);
            intent.putExtra("url", strategyList.get(1).getUrl());
            intent.putExtra("title", "资讯攻略");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }
        if (view.getId() == li3Layout.getId()) {
            Intent intent = new Intent(getActivity(), FloatWebActivity.class);
            intent.putExtra("url", strategyList.get(2).getUrl());
            intent.putExtra("title", "资讯攻略");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }

        if (view.getId() == coinIcon.getId() ){
            // The user-center URL is built at click time, so its logintime and sign reflect the
            // moment of the tap.
            String url = buildUrl(AppConstants.getUserCenterUrl());
            Intent coinIntent = new Intent(getActivity(), FloatWebActivity.class);
            coinIntent.putExtra("url", url);
            coinIntent.putExtra("title", "个人中心");
            coinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(coinIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(MResource.getIdByName(getActivity(),"layout","fragment_main"),container,false);
        initViews();
        loadMainInfo();
        loadStrategies();
        return rootView;
    }
}
