/*
 * Starts the app's screens and background services from one place. Each method builds an Intent
 * for one activity or service, puts the caller's arguments into a Bundle under fixed string keys,
 * and hands it to the given Context. Callers reach the methods through the object returned by
 * getInstance; it holds no other state, so the methods can be called in any order. The receiving
 * screens must read the same keys written here; a renamed key just leaves that extra missing on
 * the other side. The overloads that take an Activity also set a slide animation, which only an
 * Activity can do.
 */
package com.soltavan.home.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.soltavan.home.R;
import com.soltavan.home.activity.AboutActivity;
import com.soltavan.home.activity.AdvantageAssessmentActivity;
import com.soltavan.home.activity.AlbumDetailActivity;
import com.soltavan.home.activity.AlbumNewActivity;
import com.soltavan.home.activity.BindingMobileActivity;
import com.soltavan.home.activity.ChangeAccountActiviy;
import com.soltavan.home.activity.CollectActivity;
import com.soltavan.home.activity.CommentActivity;
import com.soltavan.home.activity.DetailActivity;
import com.soltavan.home.activity.DetailInfoActivity;
import com.soltavan.home.activity.DiaryTypeManageActivity;
import com.soltavan.home.activity.EditAlbumActivity;
import com.soltavan.home.activity.EvalExpListActivity;
import com.soltavan.home.activity.EvalExpWriteActivity;
import com.soltavan.home.activity.FeedBackActivity;
import com.soltavan.home.activity.ForgetPwdActivity;
import com.soltavan.home.activity.LeaveMsgSendActivity;
import com.soltavan.home.activity.LoginActivity;
import com.soltavan.home.activity.MainActivity;
import com.soltavan.home.activity.ManageAlbumActivity;
import com.soltavan.home.activity.MediaDetailActivity;
import com.soltavan.home.activity.NoticeMsgDetailActivity;
import com.soltavan.home.activity.PCResultActivity;
import com.soltavan.home.activity.PCSettingActivity;
import com.soltavan.home.activity.PcAnswerActivity;
import com.soltavan.home.activity.PictureCommentActivity;
import com.soltavan.home.activity.PreviewImageActivity;
import com.soltavan.home.activity.ProfileInfoActivity;
import com.soltavan.home.activity.QuestionDetailActivity;
import com.soltavan.home.activity.QuestionListActivity;
import com.soltavan.home.activity.QuestionPutActivity;
import com.soltavan.home.activity.RecipesListActivity;
import com.soltavan.home.activity.RelationBookMainActivity;
import com.soltavan.home.activity.RelationDetailActivity;
import com.soltavan.home.activity.SelectAlbumActivity;
import com.soltavan.home.activity.SelectPictureActivity;
import com.soltavan.home.activity.ShowImageActivity;
import com.soltavan.home.activity.SiteActivity;
import com.soltavan.home.activity.TimeAxisActivity;
import com.soltavan.home.activity.UpdateMobileActivity;
import com.soltavan.home.activity.UploadPhotoActivity;
import com.soltavan.home.activity.WebViewActivity;
import com.soltavan.home.activity.WelcomeActivity;
import com.soltavan.home.activity.WriteDiaryActivity;
import com.soltavan.home.services.PlayerService;
import com.soltavan.home.vo.AlbumVO;
import com.soltavan.home.vo.DynamicVO;
import com.soltavan.home.vo.EvalTermDetailVO;
import com.soltavan.home.vo.EvalTermVO;
import com.soltavan.home.vo.ExpParentVO;
import com.soltavan.home.vo.MediaVO;
import com.soltavan.home.vo.NoticeMsgVO;
import com.soltavan.home.vo.PhotoVO;
import com.soltavan.home.vo.QAVO;
import com.soltavan.home.vo.RadioVO;
import com.soltavan.home.vo.RelationBookMainVO;
import com.soltavan.home.vo.UserVO;

import java.util.ArrayList;

/**
 * function  页面跳转工具类
 */
public class WindowsUtil {

    /**
     * The one shared object. getInstance creates it lazily and nothing ever resets it.
     */
    private static WindowsUtil instance;

    /**
     * Returns the shared object and creates it on the first call. Because the method is static
     * synchronized, it already holds the lock on WindowsUtil.class, and the inner block enters
     * that same lock again, so only one object is ever created.
     */
    public synchronized static WindowsUtil getInstance() {
        if (instance == null) {
            synchronized (WindowsUtil.class) {
                if (instance == null) {
                    instance = new WindowsUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the URL in whatever installed app handles ACTION_VIEW for it, after passing it through
     * UIHeperUtil.getMediaUrl. A null or empty url does nothing. Any exception, such as
     * ActivityNotFoundException when no app can handle the URI, is caught and only printed, so the
     * caller gets no sign of failure.
     */
    public void startWebView(Context context, String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(UIHeperUtil.getMediaUrl(url)));
                context.startActivity(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goPCSettingActivity(Context context) {
        Intent i = new Intent(context, PCSettingActivity.class);
        context.startActivity(i);
    }

    /**
     * Starts PlayerService with the audio path under "url", a command code under "MSG" and a
     * position under "positon". Any reader of the position must use that exact spelling of the
     * key. startService delivers each call to the running service instead of creating a new one.
     */
    public void startAudioPlayerService(Context context, String path, int MSG, int positon) {
        Intent intent = new Intent();
        intent.putExtra("url", path);
        intent.putExtra("MSG", MSG);
        intent.putExtra("positon", positon);
        intent.setClass(context, PlayerService.class);
        context.startService(intent);
    }

    /**
     * Sends the ExpParentVO as a Serializable under "vo". Its class must therefore implement
     * Serializable, and the screen works on the deserialized object, not on the caller's instance.
     */
    public void goEvalExpWriteActivity(Context context, ExpParentVO vo) {
        Intent i = new Intent(context, EvalExpWriteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("vo", vo);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    public void goQuestionDetailActivity(Context context, QAVO vo) {
        Intent i = new Intent(context, QuestionDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("vo", vo);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * The int is stored under the key "IsMySelf", with the same spelling as the parameter.
     */
    public void goQuestionListActivity(Context context, int IsMySelf) {
        Intent i = new Intent(context, QuestionListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("IsMySelf", IsMySelf);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * Sends the category key as a String under "pk_Cate". A null value is stored as null, so the
     * screen sees the key with no value.
     */
    public void goEvalExpListActivity(Context context, String pk_Cate) {
        Intent i = new Intent(context, EvalExpListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("pk_Cate", pk_Cate);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    public void goQuestionPutActivity(Context context) {
        Intent i = new Intent(context, QuestionPutActivity.class);
        context.startActivity(i);
    }

    /**
     * Sends the category flag, the full term list under "data" and the chosen detail under "vo".
     * goPcAnswerActivity uses the same "data" and "vo" keys, so both screens can read these extras
     * the same way.
     */
    public void goPCResultActivity(Context context, String EvalCateFlag, ArrayList<EvalTermVO> data, EvalTermDetailVO vo) {
        Intent i = new Intent(context, PCResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("EvalCateFlag", EvalCateFlag);
        bundle.putSerializable("data", data);
        bundle.putSerializable("vo", vo);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    public void goPcAnswerActivity(Context context, EvalTermDetailVO vo, ArrayList<EvalTermVO> data) {
        Intent i = new Intent(context, PcAnswerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("vo", vo);
        bundle.putSerializable("data", data);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    public void goAdvantageAssessmentActivity(Context context) {
        Intent i = new Intent(context, AdvantageAssessmentActivity.class);
        context.startActivity(i);
    }

    /**
     * Opens the comment screen with no extras, so that screen runs on its defaults.
     */
    public void goCommentActivity(Context context) {
        Intent i = new Intent(context, CommentActivity.class);
        context.startActivity(i);
    }

    public void goCommentActivity(Context context, int flag) {
        Intent i = new Intent(context, CommentActivity.class);
        Bundle bundle = new Bundle();
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * Sends the PhotoVO under "vo" for the picture comment screen.
     */
    public void goPictureCommentActivity(Context context, PhotoVO vo) {
        Intent i = new Intent(context, PictureCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("vo", vo);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    public void goNoticeMsgDetailActivity(Context context, NoticeMsgVO vo) {
        Intent i = new Intent(context, NoticeMsgDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("vo", vo);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * Opens the picture picker with max_num fixed at 10 and type fixed at 1, whatever the caller
     * needs. overridePendingTransition must come right after startActivity so the slide applies to
     * this launch.
     */
    public void goSelectPictureActivity(Activity context) {
        Intent i = new Intent(context, SelectPictureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("max_num", 10);
        bundle.putInt("type", 1);
        i.putExtras(bundle);
        context.startActivity(i);
        context.overridePendingTransition(R.anim.down_top_in, R.anim.down_top_out);
    }

    /**
     * The position goes under the key "poisition", spelled this way, and the relation list goes
     * under "data".
     */
    public void goRelationDetailActivity(Context context, ArrayList<RelationBookMainVO> data, int position) {
        Intent i = new Intent(context, RelationDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("poisition", position);
        bundle.putSerializable("data", data);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    public void goRelationBookMainActivity(Context context) {
        Intent i = new Intent(context, RelationBookMainActivity.class);
        context.startActivity(i);
    }

    /**
     * Sends the selected strings as a String ArrayList under "selected_". This overload sets no
     * animation, so it works from any Context.
     */
    public void goUploadPhotoActivity(Context context, ArrayList<String> selected_) {
        Intent i = new Intent(context, UploadPhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("selected_", selected_);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * Opens the upload screen with no list attached and plays the same slide animation as the
     * picture picker.
     */
    public void goUploadPhotoActivity(Activity context) {
        Intent i = new Intent(context, UploadPhotoActivity.class);
        context.startActivity(i);
        context.overridePendingTransition(R.anim.down_top_in, R.anim.down_top_out);
    }

    /**
     * All ids travel as one String under "ids"; the screen must split it itself if it needs
     * separate values.
     */
    public void goSelectAlbumActivity(Context context, String ids) {
        Intent i = new Intent(context, SelectAlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ids", ids);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * The strings go as a plain String array under "data", with the start index under "position"
     * and the kind under "img_type".
     */
    public void goPreviewImageActivity(Context context, String[] data, String type, int position) {
        Intent i = new Intent(context, PreviewImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("img_type", type);
        bundle.putStringArray("data", data);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * Asks the download service to handle one PhotoVO, passed under "vo".
     */
    public void goResLoadService(Context context, PhotoVO vo) {
        Intent i = new Intent();
        // The service is found by this action string rather than by class. The target service must
        // declare this action in its manifest filter, and the intent names this app's package.
        i.setAction("com.soltavan.home.DOWNLOAD_SERVICE");
        // From API 21, startService throws IllegalArgumentException for an implicit service intent
        // with no package or component, so this line is what lets the call go through.
        i.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("vo", vo);
        i.putExtras(bundle);
        context.startService(i);
    }

    public void goShowImageActivity(Context context, String[] data, String type, int position) {
        Intent i = new Intent(context, PreviewImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("img_type", type);
        bundle.putStringArray("data", data);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * This overload opens ShowImageActivity and sends PhotoVO objects serialized under "data"
     * instead of a String array, so that screen must read "data" back as a list of PhotoVO.
     */
    public void goPreviewImageActivity(Context context, ArrayList<PhotoVO> data, String type, int position) {
        Intent i = new Intent(context, ShowImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("img_type", type);
        bundle.putSerializable("data", data);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * Like goDetailActivity, this stores the index under "poisition" with the list under "data";
     * the album methods below use "position" instead.
     */
    public void goMediaDetailActivity(Context context, ArrayList<MediaVO> data, int poisition) {
        Intent i = new Intent(context, MediaDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("poisition", poisition);
        bundle.putSerializable("data", data);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * Sends the whole DynamicVO list plus the tapped index, so the detail screen can move between
     * items without reloading them.
     */
    public void goDetailActivity(Context context, ArrayList<DynamicVO> data, int poisition) {
        Intent i = new Intent(context, DetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("poisition", poisition);
        bundle.putSerializable("data", data);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * The key here is "position", not "poisition", and the AlbumVO list goes under "data".
     */
    public void goEditAlbumActivity(Context context, ArrayList<AlbumVO> data, int position) {
        Intent i = new Intent(context, EditAlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putInt("position", position);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * Uses the same keys as goEditAlbumActivity, so both album screens read "data" and "position"
     * alike.
     */
    public void goAlbumDetailActivity(Context context, ArrayList<AlbumVO> data, int position) {
        Intent i = new Intent(context, AlbumDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putInt("position", position);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    public void goUpdateMobileActivity(Context context) {
        Intent i = new Intent(context, UpdateMobileActivity.class);
        context.startActivity(i);
    }

    public void goProfileInfoActivity(Context context) {
        Intent i = new Intent(context, ProfileInfoActivity.class);
        context.startActivity(i);
    }

    public void goCollectActivity(Context context) {
        Intent i = new Intent(context, CollectActivity.class);
        context.startActivity(i);
    }

    public void goWelcomeActivity(Context context) {
        Intent i = new Intent(context, WelcomeActivity.class);
        context.startActivity(i);
    }

    /**
     * Opens the account switch screen with no extras; the overload below adds the login details
     * and user list.
     */
    public void goChangeAccountActivity(Context context) {
        Intent i = new Intent(context, ChangeAccountActiviy.class);
        context.startActivity(i);
    }

    /**
     * Sends the mobile number, password and user list under "mobile", "password" and "data".
     * goLoginActivity uses "pwd" for its password, so each screen reads a different key.
     */
    public void goChangeAccountActivity(Context context, String mobile, String password, ArrayList<UserVO> data) {
        Intent i = new Intent(context, ChangeAccountActiviy.class);
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("password", password);
        bundle.putSerializable("data", data);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * Sends the RadioVO list with the index under "position".
     */
    public void gDetailInfoActivity(Context context, ArrayList<RadioVO> data, int position) {
        Intent i = new Intent(context, DetailInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("data", data);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    public void gAboutActivity(Context context) {
        Intent i = new Intent(context, AboutActivity.class);
        context.startActivity(i);
    }

    public void goFeedBackActivity(Context context) {
        Intent i = new Intent(context, FeedBackActivity.class);
        context.startActivity(i);
    }

    public void goAlbumNewActivity(Context context) {
        Intent i = new Intent(context, AlbumNewActivity.class);
        context.startActivity(i);
    }

    /**
     * Opening with a vo lets AlbumNewActivity receive an existing album under "vo". The
     * no-argument overload above sends no "vo" extra at all.
     */
    public void goAlbumNewActivity(Context context, AlbumVO vo) {
        Intent i = new Intent(context, AlbumNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("vo", vo);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    public void goManageAlbumActivity(Context context) {
        Intent i = new Intent(context, ManageAlbumActivity.class);
        context.startActivity(i);
    }

    public void goDiaryTypeManageActivity(Context context) {
        Intent i = new Intent(context, DiaryTypeManageActivity.class);
        context.startActivity(i);
    }

    /**
     * This Activity overload adds the slide animation; the Context overload below opens the same
     * screen with no animation.
     */
    public void goWriteDiaryActivity(Activity context) {
        Intent i = new Intent(context, WriteDiaryActivity.class);
        context.startActivity(i);
        context.overridePendingTransition(R.anim.down_top_in, R.anim.down_top_out);
    }

    public void goWriteDiaryActivity(Context context) {
        Intent i = new Intent(context, WriteDiaryActivity.class);
        context.startActivity(i);
    }

    public void goSiteActivity(Context context) {
        Intent i = new Intent(context, SiteActivity.class);
        context.startActivity(i);
    }

    public void goMainActivity(Context context) {
        Intent i = new Intent(context, MainActivity.class);
        context.startActivity(i);
    }

    /**
     * Stores the id under "id" and the boolean under "flag". The overload below uses other keys,
     * so MainActivity must read each pair under its own names.
     */
    public void goMainActivity(Context context, int id, boolean flag) {
        Intent i = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putBoolean("flag", flag);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * The first int is stored as "viewId" and the second as "checkId", which reverses the
     * parameter order at the call site. Starting an activity from a non-Activity Context needs
     * FLAG_ACTIVITY_NEW_TASK on most Android versions, so this overload can be called from such
     * contexts.
     */
    public void goMainActivity(Context context, int viewId, int id) {
        Intent i = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("checkId", id);
        bundle.putInt("viewId", viewId);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    public void goLoginActivity(Context context) {
        Intent i = new Intent(context, LoginActivity.class);
        context.startActivity(i);
    }

    /**
     * Sends the user key as an int under "pk_user".
     */
    public void goTimeAxisActivity(Context context, int pk_user) {
        Intent i = new Intent(context, TimeAxisActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("pk_user", pk_user);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * Sends the mobile number and password under "mobile" and "pwd" so the login form can be
     * filled before it shows.
     */
    public void goLoginActivity(Context context, String mobile, String pwd) {
        Intent i = new Intent(context, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("pwd", pwd);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * Despite the method name, this opens BindingMobileActivity, with the mobile number under
     * "mobile" and the user list under "data".
     */
    public void goBindingAccountActivity(Context context, String mobile, ArrayList<UserVO> data) {
        Intent i = new Intent(context, BindingMobileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putSerializable("data", data);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    public void goLeaveMsgSendActivity(Context context) {
        Intent i = new Intent(context, LeaveMsgSendActivity.class);
        context.startActivity(i);
    }

    public void goForgetPwdActivity(Context context) {
        Intent i = new Intent(context, ForgetPwdActivity.class);
        context.startActivity(i);
    }

    public void goRecipesListActivity(Context context) {
        Intent i = new Intent(context, RecipesListActivity.class);
        context.startActivity(i);
    }

    /**
     * Opens the in-app WebViewActivity with "title" and "url". Unlike startWebView, the url is
     * passed exactly as given, not through getMediaUrl. FLAG_ACTIVITY_NEW_TASK lets this run from
     * a non-Activity Context.
     */
    public void goWebViewActivity(Context context, String title, String url) {
        Intent i = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtras(bundle);
        context.startActivity(i);
    }
}
