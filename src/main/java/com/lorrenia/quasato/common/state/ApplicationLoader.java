/*
 * Runs the app's startup work as a loader with priority 0. A few steps run in every process: core
 * SDK set-up, route registration and a per-process WebView data directory. The databases are set
 * up in the main process and in the "uploader" process. The main process then runs a long chain of
 * library and feature set-ups. Most of those steps sit in their own try block, so a failure is
 * posted to the crash reporter through reportInitError and the later steps still run. The main
 * process hands its last steps to initDelayed on an RxJava IO thread, and initDelayed calls
 * complete(). Other processes call complete() straight away. As a ForegroundTracker listener, the
 * class also logs session analytics, and it installs an exit guard that reopens an entry screen
 * when the last activity of the task leaves.
 */
package com.lorrenia.quasato.common.state;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.ViewTarget;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.quasato.app.AppInitializer;
import com.quasato.lorrenia.capturefacade.ICaptureService;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.lorrenia.club.ClubMainActivity;
import com.lorrenia.club.user.login.ClubInputPhoneActivity;
import com.lorrenia.club.user.login.ClubProfileFullNameActivity;
import com.lorrenia.common.event.AppForegroundEvent;
import com.lorrenia.common.guide.GuideManager;
import com.lorrenia.common.view.avatar.decoration.AvatarDecorationRegistry;
import com.lorrenia.common.view.avatar.decoration.DefaultAvatarDecoration;
import com.lorrenia.config.AppEnvironment;
import com.lorrenia.framework.App;
import com.lorrenia.framework.base.BaseActivity;
import com.lorrenia.framework.cache.AppSettings;
import com.lorrenia.framework.cache.RemoteConfig;
import com.lorrenia.framework.download.FileDownloadHelper;
import com.lorrenia.framework.loader.BaseLoader;
import com.lorrenia.framework.loader.module.ModuleManager;
import com.lorrenia.framework.log.AnalyticsTracker;
import com.lorrenia.framework.log.LogInitializer;
import com.lorrenia.framework.network.interceptor.NetworkInterceptor;
import com.lorrenia.framework.network.kit.NetworkKit;
import com.lorrenia.framework.smgateway.GatewayLog;
import com.lorrenia.framework.storage.CacheManager;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.Logger;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ProcessUtils;
import com.lorrenia.framework.utils.event.EventBus;
import com.lorrenia.framework.utils.event.EventStore;
import com.lorrenia.framework.utils.performance.PerformanceMonitor;
import com.lorrenia.framework.utils.performance.StartupTracer;
import com.lorrenia.glidesdk.GlideImageLoader;
import com.lorrenia.glidesdk.loader.okhttp.OkHttpLoader;
import com.lorrenia.log.FileLogger;
import com.lorrenia.recorderinterfacelib.IRecorderService;
import com.lorrenia.recorderinterfacelib.RecorderActivities;
import com.lorrenia.quasato.AppStartup;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.activity.RouteJumpActivity;
import com.lorrenia.quasato.activity.SettingsActivity;
import com.lorrenia.quasato.activity.childrenprotect.CheckAgeActivity;
import com.lorrenia.quasato.activity.childrenprotect.ParentalConsentActivity;
import com.lorrenia.quasato.activity.childrenprotect.ParentalPurchaseActivity;
import com.lorrenia.quasato.ashes.AshesService;
import com.lorrenia.quasato.bean.ContentConfigBean;
import com.lorrenia.quasato.chatinterfacelib.ChatManager;
import com.lorrenia.quasato.chatinterfacelib.IChatService;
import com.lorrenia.quasato.common.CommonSetup;
import com.lorrenia.quasato.common.db.AppDatabase;
import com.lorrenia.quasato.common.startup.CoreInitializer;
import com.lorrenia.quasato.config.ConfigTrigger;
import com.lorrenia.quasato.config.ContentConfigManager;
import com.lorrenia.quasato.familyinterface.IFamilyService;
import com.lorrenia.quasato.general.db.DbInitializer;
import com.lorrenia.quasato.growth.purse.PurseManager;
import com.lorrenia.quasato.hashtag.HashtagManager;
import com.lorrenia.quasato.ktvinterfacelib.KtvActivities;
import com.lorrenia.ktvlib.KtvRouter;
import com.lorrenia.quasato.liveinterfacelib.LiveInterface;
import com.lorrenia.quasato.newdetail.ContentActivity;
import com.lorrenia.quasato.online.smgateway.GlobalGatewayManager;
import com.lorrenia.quasato.player.notification.PlayerNotificationReceiver;
import com.lorrenia.quasato.playdetail.PlayDetailActivity;
import com.lorrenia.quasato.push.PushHelper;
import com.lorrenia.quasato.push.db.NotificationDatabase;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserModule;
import com.lorrenia.quasato.common.NuxNavigationKt;
import com.lorrenia.quasato.user.guide.NuxGuideContactsActivity;
import com.lorrenia.quasato.user.guide.NuxGuideFriendsActivity;
import com.lorrenia.quasato.user.guide.NuxLanguageActivity;
import com.lorrenia.quasato.user.login.LoginPageActivity;
import com.lorrenia.quasato.user.model.LoginEvent;
import com.lorrenia.quasato.util.AppInitHelper;
import com.lorrenia.quasato.util.CrashAutoCleaner;
import com.lorrenia.quasato.util.ForegroundTracker;
import com.lorrenia.quasato.util.RxErrorHandler;
import com.lorrenia.voicex.activity.VoiceXSplashActivity;
import com.lorrenia.zeldaplugin.provider.PluginLoader;
import com.lorrenia.zeldaplugin.provider.ServiceProvider;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The priorities of the loaders in this package are 0 here, 1 in FirebasePerfStateLoader and 2 in
 * ThreadStateLoader.
 */
public class ApplicationLoader extends BaseLoader implements ForegroundTracker.Listener {

    /**
     * Handed to AppInitializer.init in initAppCore.
     */
    private AppInitializer.Callback sdkCallback = new AppInitializer.Callback() {
    };

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    protected void execute() throws Throwable {
        // These two steps run in every process and have no try block, so an exception from either
        // one leaves execute() before any later step. WebView.setDataDirectorySuffix only takes
        // effect if it is called before the process creates its first WebView, which is why
        // configWebView runs this early.
        initAppCore();
        configWebView();

        if (isMainProcess) {
            // Each main-process step gets its own try block, so a throw is reported under its
            // label and execution moves on to the next block.
            try {
                initFirebase();
            } catch (Throwable throwable) {
                reportInitError("firebase init", throwable);
            }
        }

        if (isMainProcess) {
            try {
                new CrashAutoCleaner().check(DeviceUtils.getAppVersion());
            } catch (Throwable tr) {
                reportInitError("auto clean crash init", tr);
            }
        }

        try {
            // The database runs in the main process and also in the process that ProcessUtils
            // recognises as "uploader". Any failure here is reported under the label "uploader
            // init", even when it happens in the main process.
            if (isMainProcess || ProcessUtils.isProcess("uploader")) {
                StartupTracer.INSTANCE.begin("dbflow");
                // FlowManager.init registers both databases, named "app" and "notification",
                // before DbInitializer.init runs against them.
                FlowManager.init(FlowConfig.builder(getContext())
                        .addDatabaseConfig(DatabaseConfig.builder(AppDatabase.class)
                                .databaseName("app").build())
                        .addDatabaseConfig(DatabaseConfig.builder(NotificationDatabase.class)
                                .databaseName("notification").build()).build());
                DbInitializer.init();
                StartupTracer.INSTANCE.end();
            }
        } catch (Throwable tr) {
            reportInitError("uploader init", tr);
        }

        if (isMainProcess) {
            try {
                StartupTracer.INSTANCE.begin("filedownloader");
                // The loader's context must be the Application instance. Otherwise the cast throws
                // ClassCastException, which is caught and reported here.
                FileDownloadHelper.init((Application) getContext());
                StartupTracer.INSTANCE.end();
            } catch (Throwable tr) {
                reportInitError("file downloader setup", tr);
            }
        }

        if (isMainProcess) {
            // Glide set-up and the Stetho install sit outside any try block, so an exception from
            // either one ends execute() for the main process before complete() is scheduled.
            initGlide();
            com.nicaiya.stethohelper.StethoHelper.install(getContext());

            try {
                initLog();
            } catch (Throwable throwable) {
                reportInitError("init log", throwable);
            }

            try {
                initCache();
            } catch (Throwable throwable) {
                reportInitError("init cache", throwable);
            }

            try {
                // These four calls share one try block. If initPerformance throws, for example,
                // initAppsFlyer and initUmeng are skipped, while the next block still runs.
                initRxJavaPlugins2();
                initPerformance();
                initAppsFlyer();
                initUmeng();
            } catch (Throwable throwable) {
                reportInitError("init a lot 1", throwable);
            }

            // Glide stores its request on a view under this tag id instead of the plain view tag,
            // which leaves setTag free for the app's own use. The tag id has to be set before any
            // ViewTarget is created.
            ViewTarget.setTagId(R.string.app_name);

            try {
                AppInitHelper.init(getContext());
                // Registering this loader is what makes onForeground and onBackground below get
                // called.
                ForegroundTracker.get((Application) getContext()).addListener(this);
                registerPlayReceivers();
                com.smilehacker.swipeback.SwipeManager.inst().registerApplication((Application) getContext());
                AshesService.init();
                updateLaunchCount();
                GatewayLog.init();
                AvatarDecorationRegistry.INSTANCE.register(1, new DefaultAvatarDecoration());
                registerTaskRootGuard();
            } catch (Throwable throwable) {
                reportInitError("init a lot 2", throwable);
            }

            try {
                initModules();
            } catch (Throwable throwable) {
                reportInitError("init module", throwable);
            }

            try {
                StartupTracer.INSTANCE.begin("zegosdk");
                LiveInterface.initZegoContext();
                StartupTracer.INSTANCE.end();
            } catch (Throwable throwable) {
                reportInitError("init zego SDK Context", throwable);
            }

            // complete() for the main process is called at the end of initDelayed on an IO thread,
            // not when execute() returns. The gateway connect on the next line runs immediately on
            // the current thread, so it may start before the delayed steps finish.
            io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> ApplicationLoader.this.initDelayed());

            GlobalGatewayManager.shared.connect();
        } else {
            // In a non-main process, only the steps shared by all processes have run by this
            // point, so the loader finishes at once.
            complete();
        }
    }

    /**
     * The throwable is wrapped with the step label and posted to the crash reporter as a caught
     * exception, so the app keeps running. A null throwable is ignored.
     */
    static void reportInitError(String message, Throwable throwable) throws Throwable {
        if (throwable != null) {
            CrashReport.postCatchedException(new ApplicationInitException(message, throwable));
        }
    }

    /**
     * Holds the startup step label as its message and the original failure as its cause, so a
     * report shows which step failed together with the first stack trace.
     */
    static class ApplicationInitException extends Exception {

        public ApplicationInitException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Runs on the RxJava IO scheduler. A throw inside the try skips the remaining steps, such as
     * GuideManager.init, but complete() sits outside the try and is still reached.
     */
    private void initDelayed() {
        try {
            CommonSetup.initDelayed();
            observeLogin();
            // logout runs LogoutHandler (the API call, the clean-up and the entry screen)
            NuxNavigationKt.refreshUserStatus();
            GuideManager.getInstance().init(getContext());
        } catch (Throwable tr) {
            CrashReport.postCatchedException(new ApplicationInitException("init a lot 3", tr));
        }

        complete();
    }

    @Override
    public void onForeground(long time) {
        LogUtils.debug("statistic", "became foreground");
        ChatManager.connect(getContext());
        logSessionStart(time);
        AnalyticsTracker.getInstance().flush();
        EventBus.getInstance().post(new AppForegroundEvent(true));
    }

    @Override
    public void onBackground(long startTime, long endTime) {
        LogUtils.debug("statistic", "become background " + (endTime - startTime));
        logSessionEnd(startTime, endTime);
        AnalyticsTracker.getInstance().flush();
        EventBus.getInstance().post(new AppForegroundEvent(false));
    }

    /**
     * Runs in every process. CoreInitializer.init is called before AppInitializer.init.
     */
    private void initAppCore() {
        CoreInitializer.INSTANCE.init();
        AppInitializer.init(getContext(), sdkCallback);
        // The party room links (imy://party_room?roomId=) open through the Router.
        KtvRouter.registerRoutes();
    }

    private void initFirebase() {
        StartupTracer.INSTANCE.begin("initFireBase");
        StartupTracer.INSTANCE.end();
    }

    /**
     * File logging is switched on if the environment is a debug one, if the development setting is
     * on, or if the remote flag "enable_xlog" is set. Only in that case is the "ktv" module also
     * enabled. Otherwise FileLogger is initialised but not switched on.
     */
    private void initLog() {
        StartupTracer.INSTANCE.begin("initLog");
        LogInitializer.get(getContext()).init();
        AnalyticsTracker.getInstance().init();
        AnalyticsTracker.getInstance().flush();
        FileLogger.init(getContext());

        if (AppEnvironment.current.isDebug() || AppSettings.INSTANCE.getDevelopmentEnable() || RemoteConfig.INSTANCE.isEnabled("enable_xlog")) {
            FileLogger.setEnabled(true);
            FileLogger.enableModule("ktv");
        }
        StartupTracer.INSTANCE.end();
    }

    /**
     * Builds a dedicated OkHttp client with NetworkInterceptor and 20-second connect, read and
     * write timeouts. In debug builds, NetworkKit is also added to the builder. Replacing Glide's
     * GlideUrl-to-InputStream loader sends every Glide URL load through this client.
     */
    private void initGlide() {
        StartupTracer.INSTANCE.begin("initGlide");
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new NetworkInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS);

        if (DeviceUtils.isDebugBuild()) {
            NetworkKit.install(builder);
        }

        OkHttpClient client = builder.build();

        GlideImageLoader.get(App.INSTANCE).getRegistry()
                .replace(GlideUrl.class, InputStream.class, new OkHttpLoader.Factory(client));
        StartupTracer.INSTANCE.end();
    }

    private void initUmeng() {
        UMConfigure.init(App.INSTANCE, "YOUR_UMENG_APP_KEY", null, 1, null);
        // SDK logging is turned off, and MobclickAgent collects page views automatically.
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void initAppsFlyer() {
        StartupTracer.INSTANCE.begin("initAppsFlyer");
        StartupTracer.INSTANCE.end();
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. As a result, a start with no logged-in
     * user passes the fixed id "anonymousId" to CacheManager, and all logged-out starts share that
     * id.
     */
    private void initCache() {
        StartupTracer.INSTANCE.begin("initCache");
        String login_userID = UserManager.UserFollowManagerInstance.getCurrentUserId();
        if (TextUtils.isEmpty(login_userID)) {
            login_userID = "anonymousId";
        }

        CacheManager.getInstance().init(getContext(), login_userID);

        EventStore.getInstance().init(getContext());
        StartupTracer.INSTANCE.end();
    }

    /**
     * By default, RxJava 2 sends errors that it cannot deliver to the thread's uncaught-exception
     * handler. RxErrorHandler receives them instead. setErrorHandler throws if the plugins are
     * locked down, and that case is logged here instead of failing startup.
     */
    private void initRxJavaPlugins2() {
        try {
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new RxErrorHandler());
        } catch (Throwable throwable) {
            Logger.error("initRxJavaPlugins()", throwable);
        }
    }

    private void observeLogin() {
        // Each value emitted by loginEvents() is handled by onLoginEvent.
        UserManager.UserFollowManagerInstance.loginEvents().subscribe(loginEvent -> onLoginEvent(loginEvent));
    }

    /**
     * Content config is requested with the LOGIN_IN trigger. Chat connects whether that request
     * succeeds or fails. Push tokens are refreshed only when a user is logged in at the time of
     * the event, while hashtags and purse data are updated on every event.
     */
    private void onLoginEvent(LoginEvent event) throws Exception {
        ContentConfigManager.INSTANCE.request(ConfigTrigger.LOGIN_IN).subscribe(item -> onContentConfigLoaded(item),
                error -> onContentConfigError(error));

        if (UserManager.UserFollowManagerInstance.isLoggedIn()) {
            PushHelper.INSTANCE.refresh();
        }

        HashtagManager.INSTANCE.update();
        PurseManager.INSTANCE.update();
    }

    /**
     * The loaded config is not read here. Reaching this point only triggers the chat connect.
     */
    private void onContentConfigLoaded(ContentConfigBean bean) throws Exception {
        ChatManager.connect(getContext());
    }

    private void onContentConfigError(Throwable e) throws Exception {
        ChatManager.connect(getContext());
    }

    private void initPerformance() {
        StartupTracer.INSTANCE.begin("initPerformance");
        // init must run before start on the same PerformanceMonitor instance.
        PerformanceMonitor.getInstance().init(getContext());
        PerformanceMonitor.getInstance().start();
        StartupTracer.INSTANCE.end();
    }

    private void registerPlayReceivers() {
        // A single receiver instance handles all six player actions. Each action gets its own
        // IntentFilter, and each filter is registered on the loader's context.
        PlayerNotificationReceiver receiver = new PlayerNotificationReceiver();
        getContext().registerReceiver(receiver, new IntentFilter("com.club.android.tingting.action.play"));
        getContext().registerReceiver(receiver, new IntentFilter("com.club.android.tingting.action.pause"));
        getContext().registerReceiver(receiver, new IntentFilter("com.club.android.tingting.action.close"));
        getContext().registerReceiver(receiver, new IntentFilter("com.club.android.tingting.action.next"));
        getContext().registerReceiver(receiver, new IntentFilter("com.club.android.tingting.action.prev"));
        getContext().registerReceiver(receiver, new IntentFilter("com.club.android.tingting.action.activity"));
    }

    private void updateLaunchCount() {
        // Read-then-write increment: a stored count of 4 becomes 5.
        long count = AppSettings.INSTANCE.getStartAppCount();
        AppSettings.INSTANCE.setStartAppCount(count + 1);
    }

    /**
     * From Android P on, processes in one app must not share a WebView data directory. The main
     * process uses the suffix "main". Any other process uses the text after the first colon of its
     * name, so "app:push" gives "push" and "a:b:c" gives "b". A process name without a colon is
     * used whole. An empty suffix is reported as an IllegalStateException and no suffix is set.
     */
    private void configWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            StartupTracer.INSTANCE.begin("configWebView");
            String suffix = null;
            if (isMainProcess) {
                suffix = "main";
            } else {
                // Application.getProcessName exists only from API 28 on, which the SDK check above
                // guarantees.
                String processName = Application.getProcessName();
                if (!TextUtils.isEmpty(processName)) {
                    if (processName.contains(":")) {
                        try {
                            suffix = processName.split(":")[1];
                        } catch (Exception e) {
                            Logger.error("split processName error", e);
                        }
                    } else {
                        suffix = processName;
                    }
                }
            }

            if (!TextUtils.isEmpty(suffix)) {
                try {
                    // Throws IllegalStateException if a WebView was already created in this
                    // process. That case is logged and reported, and startup does not stop.
                    WebView.setDataDirectorySuffix(suffix);
                } catch (Exception e) {
                    Logger.error("setDataDirectorySuffix error", e);
                    CrashReport.postCatchedException(e);
                }
            } else {
                CrashReport.postCatchedException(new IllegalStateException("suffix is null"));
            }
            StartupTracer.INSTANCE.end();
        }
    }

    /**
     * Records the session start time together with device memory, CPU core count and maximum CPU
     * frequency.
     */
    public void logSessionStart(long time) {
        Map<String, Object> params = new HashMap<>();
        params.put("start_timestamp", time);
        params.put("mem", DeviceUtils.getTotalMemory());
        params.put("cores", DeviceUtils.getCpuCores());
        params.put("tfreq", DeviceUtils.getCpuMaxFreq());
        AnalyticsTracker.getInstance().track(null, "session_start", null, null, params);
    }

    public void logSessionEnd(long start_time, long end_time) {
        Map<String, Object> params = new HashMap<>();
        params.put("start_timestamp", start_time);
        params.put("end_timestamp", end_time);
        // The duration is derived from the two timestamps. A start of 1000 and an end of 61000
        // give 60000.
        params.put("duration", end_time - start_time);
        AnalyticsTracker.getInstance().track(null, "session_end", null, null, params);
    }

    /**
     * The exit guard is installed on BaseActivity. When an activity that is not on the relevant
     * list finishes, or has back pressed, while it is the root of its task, the guard starts
     * VoiceXSplashActivity for a logged-out user or ClubMainActivity for a logged-in one. The two
     * lists differ: PlayDetailActivity and ContentActivity are listed only for finish. So pressing
     * back on either of them as task root starts an entry screen, but finishing them does not.
     */
    private void registerTaskRootGuard() {
        BaseActivity.setExitListener(new BaseActivity.ExitListener() {
            @Override
            public void onFinish(BaseActivity activity) {
                String[] finish_check_guard_arr = {
                        MainActivity.class.getName(), ClubMainActivity.class.getName(),
                        NuxGuideContactsActivity.class.getName(), NuxGuideFriendsActivity.class.getName(),
                        LoginPageActivity.class.getName(), RecorderActivities.getMainActivityName(), KtvActivities.getMainActivityName(),
                        PlayDetailActivity.class.getName(), ContentActivity.class.getName(),
                        RouteJumpActivity.class.getName(),
                        SettingsActivity.class.getName(), NuxLanguageActivity.class.getName(),
                        CheckAgeActivity.class.getName(), ParentalConsentActivity.class.getName(), ParentalPurchaseActivity.class.getName(),
                        ClubInputPhoneActivity.class.getName(), ClubProfileFullNameActivity.class.getName(),
                        VoiceXSplashActivity.class.getName()
                };
                try {
                    boolean contains = false;
                    String activityName = activity.getClass().getName();
                    for (String name : finish_check_guard_arr) {
                        // Whole class names are compared without regard to case. The recorder and
                        // KTV entries come from the names those interfaces report.
                        if (activityName.equalsIgnoreCase(name)) {
                            contains = true;
                            break;
                        }
                    }

                    // 栈底页面不在列表中时，重新打开首页
                    if (!contains) {
                        if (activity.isTaskRoot()) {
                            Intent intent = new Intent();
                            if (!UserManager.UserFollowManagerInstance.isLoggedIn()) {
                                intent.setClass(activity, VoiceXSplashActivity.class);
                            } else {
                                intent.setClass(activity, ClubMainActivity.class);
                            }
                            activity.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    // Any exception is only printed, so the finish goes ahead even if the entry
                    // screen could not be started.
                    e.printStackTrace();
                }
            }

            @Override
            public void onBackPressed(BaseActivity activity) {
                String[] back_check_guard_arr = {
                        MainActivity.class.getName(), ClubMainActivity.class.getName(),
                        NuxGuideContactsActivity.class.getName(), NuxGuideFriendsActivity.class.getName(),
                        LoginPageActivity.class.getName(), RecorderActivities.getMainActivityName(), KtvActivities.getMainActivityName(),
                        RouteJumpActivity.class.getName(),
                        SettingsActivity.class.getName(), NuxLanguageActivity.class.getName(),
                        CheckAgeActivity.class.getName(), ParentalConsentActivity.class.getName(), ParentalPurchaseActivity.class.getName(),
                        ClubInputPhoneActivity.class.getName(), ClubProfileFullNameActivity.class.getName(),
                        VoiceXSplashActivity.class.getName()
                };
                try {
                    boolean contains = false;
                    String activityName = activity.getClass().getName();
                    for (String name : back_check_guard_arr) {
                        if (activityName.equalsIgnoreCase(name)) {
                            contains = true;
                            break;
                        }
                    }

                    // 栈底页面不在列表中时，重新打开首页
                    if (!contains) {
                        if (activity.isTaskRoot()) {
                            Intent intent = new Intent();
                            if (!UserManager.UserFollowManagerInstance.isLoggedIn()) {
                                intent.setClass(activity, VoiceXSplashActivity.class);
                            } else {
                                intent.setClass(activity, ClubMainActivity.class);
                            }
                            activity.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    // As in onFinish, a failure only prints its stack trace, and back handling
                    // goes ahead.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The two modules are registered first. The four service interfaces are registered before the
     * "ktvlib" and "livelib" plugins are loaded, and those last steps run only when isMainProcess
     * is set.
     */
    private void initModules() {
        StartupTracer.INSTANCE.begin("initModule");
        ModuleManager.INSTANCE.register(new QuasaToModule());
        ModuleManager.INSTANCE.register(new UserModule());
        if (isMainProcess) {
            ServiceProvider.INSTANCE.register(IChatService.class);
            ServiceProvider.INSTANCE.register(IRecorderService.class);
            ServiceProvider.INSTANCE.register(ICaptureService.class);
            ServiceProvider.INSTANCE.register(IFamilyService.class);
            PluginLoader.INSTANCE.load("ktvlib");
            PluginLoader.INSTANCE.load("livelib");
        }
        StartupTracer.INSTANCE.end();
    }
}
