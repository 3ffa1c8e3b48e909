/*
 * Shows the signed-in investor's account details on a profile screen and lets the user change the
 * avatar or open nickname editing. onCreateView fills the text views from static fields of
 * FundTradeActivity, masking the name, ID number and mobile number. It also registers the fragment
 * with the ImagePicker, PhotoPicker and UploadManager singletons, and onDestroyView unregisters
 * it. Tapping the avatar requests an upload address, kept in avatarUrl by onData, and offers an
 * album or camera choice. The picked image is shrunk on disk when large and uploaded to that
 * address, with a loading popup during the upload and a result hint closed 1.5 s after completion.
 */
package com.evtanix.android.fundtrade.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.bank.manager.AsyncImageLoader;
import com.evtanix.android.bank.widget.RoundImageView;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityConfigurator;
import unnamed.BitmapDecoder;
import unnamed.ImagePicker;
import unnamed.PhotoPicker;
import unnamed.PopupHelper;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UploadManager;
import unnamed.UserInfoProvider;

public class PersonalCenterInfoFragment
  extends BaseFragment
  implements ResponseListener, View.OnClickListener, PhotoPicker.PhotoCallback, UploadManager.UploadListener, ImagePicker.ImagePickerCallback
{
  /**
   * Accepted extensions, compared without regard to case against the text after the last dot of a
   * picked album file.
   */
  private static final String[] IMAGE_SUFFIXES = { "jpg", "jpeg", "gif", "png" };
  private RoundImageView avatarImage;
  private RelativeLayout avatarContainer;
  private TextView tradeAccountText;
  private TextView realNameText;
  private TextView mobileText;
  private TextView riskInfoText;
  private TextView idCardText;
  private TextView nickNameText;
  private PopupWindow actionPopup;
  private PopupWindow loadingPopup;
  private ImageView loadingImage;
  private TextView hintText;
  private ImageView hintImage;
  private PopupWindow hintPopup;
  private Animation loadingAnimation;
  /**
   * Upload target from the upload-address response; null until parseAvatarUploadUrl reads a
   * response whose error code is 0, and passed to UploadManager.upload as it stands.
   */
  private String avatarUrl;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Inside FundTradeActivity this call is skipped; any other host activity is passed to
    // ActivityConfigurator with the value 8.
    if (!(getActivity() instanceof FundTradeActivity)) {
      ActivityConfigurator.configure(Integer.valueOf(8), getActivity());
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(ResourceIds.layout.personal_center_detail_info, container, false);
    ImageView backButton = (ImageView)view.findViewById(ResourceIds.id.left_btn);
    backButton.setOnClickListener(this);
    tradeAccountText = ((TextView)view.findViewById(ResourceIds.id.my_account_jyzh_text));
    realNameText = ((TextView)view.findViewById(ResourceIds.id.my_account_smrz_text));
    mobileText = ((TextView)view.findViewById(ResourceIds.id.my_account_sj_text));
    riskInfoText = ((TextView)view.findViewById(ResourceIds.id.my_account_ylxx_text));
    idCardText = ((TextView)view.findViewById(ResourceIds.id.my_account_sfzh_text));
    nickNameText = ((TextView)view.findViewById(ResourceIds.id.nick_name));
    avatarImage = ((RoundImageView)view.findViewById(ResourceIds.id.user_avatar));
    avatarContainer = ((RelativeLayout)view.findViewById(ResourceIds.id.avatar_container));
    String value;
    // All values come from static state on FundTradeActivity; without accountInfo the account,
    // name, mobile, risk and nickname texts get the default string and the avatar the default
    // drawable.
    if (FundTradeActivity.accountInfo != null)
    {
      AccountInfo account = FundTradeActivity.accountInfo;
      value = account.getCustId();
      // Null and empty values both fall back to the default string here and for the name and ID
      // number below.
      if ((value != null) && (value.length() > 0)) {
        tradeAccountText.setText(value);
      } else {
        tradeAccountText.setText(getString(ResourceIds.string.ft_deafult_str));
      }
      value = account.getInvestorName();
      if ((value != null) && (value.length() > 0)) {
        realNameText.setText(StringUtils.maskName(value));
      } else {
        realNameText.setText(getString(ResourceIds.string.ft_deafult_str));
      }
      value = account.getCertificateNo();
      if ((value != null) && (value.length() > 0)) {
        idCardText.setText(StringUtils.maskCertificateNo(value));
      } else {
        idCardText.setText(getString(ResourceIds.string.ft_deafult_str));
      }
      value = account.getMobileNumber();
      // A length of at least 4 keeps both substring calls in range; shorter or null numbers show
      // the default string.
      if ((value != null) && (value.length() > 3))
      {
        // Show only the first three and last four digits
        int i = value.length();
        // For example "13812345678" (11 characters) becomes "138" + "****" + "5678", giving
        // "138****5678".
        value = value.substring(0, 3) + "****" + value.substring(i - 4, i);
        mobileText.setText(value);
      }
      else
      {
        mobileText.setText(getString(ResourceIds.string.ft_deafult_str));
      }
      value = account.getVerifyInfo();
      // Only null falls back here, so an empty verify info is shown as an empty text.
      if (value != null) {
        riskInfoText.setText(value);
      } else {
        riskInfoText.setText(getString(ResourceIds.string.ft_deafult_str));
      }
      value = FundTradeActivity.nickname;
      if (!TextUtils.isEmpty(value)) {
        nickNameText.setText(value);
      } else {
        nickNameText.setText(getString(ResourceIds.string.ft_deafult_str));
      }
      value = FundTradeActivity.avatarUrl;
      if (!TextUtils.isEmpty(value)) {
        // Loads asynchronously; the callback replaces the image only when a drawable arrives, so
        // the view keeps its current image on failure.
        AsyncImageLoader.loadDrawable(value, new AsyncImageLoader.ImageCallback()
        {
          @Override
          public void imageLoaded(Drawable imageDrawable)
          {
            if (imageDrawable != null) {
              avatarImage.setImageDrawable(imageDrawable);
            }
          }
        }, getResources(), ResourceIds.drawable.default_avatar, true);
      }
    }
    else
    {
      tradeAccountText.setText(getString(ResourceIds.string.ft_deafult_str));
      realNameText.setText(getString(ResourceIds.string.ft_deafult_str));
      mobileText.setText(getString(ResourceIds.string.ft_deafult_str));
      riskInfoText.setText(getString(ResourceIds.string.ft_deafult_str));
      nickNameText.setText(getString(ResourceIds.string.ft_deafult_str));
      avatarImage.setImageResource(ResourceIds.drawable.default_avatar);
    }
    // The container and the avatar both lead to requestAvatarUploadUrl in onClick; only the
    // container also posts an analytics event.
    avatarContainer.setOnClickListener(this);
    avatarImage.setOnClickListener(this);
    initActionPopup();
    initLoadingPopup();
    initHintPopup();
    view.findViewById(ResourceIds.id.nickname_container).setOnClickListener(this);
    // Paired with the removals in onDestroyView, so picker and upload callbacks reach this
    // fragment only while its view exists.
    ImagePicker.getInstance().addCallback(this);
    PhotoPicker.getInstance().addCallback(this);
    UploadManager.getInstance().addListener(this);
    return view;
  }
  
  /**
   * The album, camera and cancel buttons all use this fragment's onClick and are told apart there
   * by their ids.
   */
  private void initActionPopup()
  {
    actionPopup = PopupHelper.createActionPopup(getActivity());
    View contentView = actionPopup.getContentView();
    TextView albumButton = (TextView)contentView.findViewById(ResourceIds.id.top_btn_one);
    TextView takePhotoButton = (TextView)contentView.findViewById(ResourceIds.id.top_btn_two);
    TextView cancelButton = (TextView)contentView.findViewById(ResourceIds.id.bottom_btn);
    albumButton.setOnClickListener(this);
    takePhotoButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
  }
  
  /**
   * The text and icon are set once here; the rotation animation is restarted each time
   * showLoadingPopup runs.
   */
  private void initLoadingPopup()
  {
    loadingPopup = PopupHelper.createLoadingPopup(getActivity());
    View contentView = loadingPopup.getContentView();
    loadingImage = ((ImageView)contentView.findViewById(ResourceIds.id.hint_image));
    TextView loadingText = (TextView)contentView.findViewById(ResourceIds.id.hint_text);
    loadingText.setText(getString(ResourceIds.string.loading_avatar));
    loadingImage.setBackgroundResource(ResourceIds.drawable.loading_icon);
    loadingAnimation = AnimationUtils.loadAnimation(getActivity(), ResourceIds.anim.loading_animation);
  }
  
  private void initHintPopup()
  {
    hintPopup = PopupHelper.createHintPopup(getActivity());
    View contentView = hintPopup.getContentView();
    hintImage = ((ImageView)contentView.findViewById(ResourceIds.id.hint_image));
    hintText = ((TextView)contentView.findViewById(ResourceIds.id.hint_text));
  }
  
  private void showLoadingPopup()
  {
    loadingImage.startAnimation(loadingAnimation);
    // 17 is the value of Gravity.CENTER, so the popup is centred over the activity's decor view.
    loadingPopup.showAtLocation(getActivity().getWindow().getDecorView(), 17, 0, 0);
  }
  
  private void showHintPopup()
  {
    // Showing is posted through mUiHandler instead of being done directly, so it runs after the
    // text and icon set by handleUploadResult.
    mUiHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        hintPopup.showAtLocation(getActivity().getWindow().getDecorView(), 17, 0, 0);
      }
    });
  }
  
  private void dismissHintPopupDelayed()
  {
    // Closes the hint 1500 ms after scheduling if it is still open; onDestroy clears this runnable
    // if the fragment goes first.
    mUiHandler.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        if (hintPopup.isShowing()) {
          hintPopup.dismiss();
        }
      }
    }, 1500L);
  }
  
  private void showNicknameFragment()
  {
    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // The nickname editor takes over the content container; the named back-stack entry lets back
    // navigation return to this screen.
    transaction.replace(ResourceIds.id.content, new NicknameUpdataFragment());
    transaction.addToBackStack("nicknameUpdata");
    transaction.commit();
  }
  
  private void requestAvatarUploadUrl()
  {
    // The session cookie is sent as the only request parameter; the answer arrives later through
    // onData.
    String cookie = UserInfoProvider.getCookie();
    HashMap<String, String> cookieParams = new HashMap<String, String>();
    cookieParams.put("cookie", cookie);
    String requestUrl = "https://t.community.example/api.php?method=trace.getAvatarUploadUrl";
    RequestParams requestParams = new RequestParams();
    requestParams.params = cookieParams;
    requestParams.requestMethod = 1;
    requestParams.url = requestUrl;
    RequestSender.send(requestParams, this, getActivity(), true);
    // The source-choice popup opens at once, without waiting for the upload address to come back.
    actionPopup.showAtLocation(getActivity().getWindow().getDecorView(), 17, 0, 0);
  }
  
  /**
   * Expects JSON such as {"errorCode":0,"result":{"url":"..."}}; an absent or null errorCode
   * counts as 0. Empty or malformed responses leave avatarUrl unchanged, and a result without
   * "url" sets it to "" through optString.
   */
  public void parseAvatarUploadUrl(String response)
  {
    if (!TextUtils.isEmpty(response)) {
      try
      {
        JSONObject json = new JSONObject(response);
        int i = 0;
        if (!json.isNull("errorCode")) {
          i = json.getInt("errorCode");
        }
        JSONObject result = json.optJSONObject("result");
        if ((i == 0) && (result != null)) {
          avatarUrl = result.optString("url");
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Every outcome is shown through the shared hint popup, with its text and icon set on the
   * handler first; only an error code of -1 counts as success.
   */
  private void handleUploadResult(String response)
  {
    if (TextUtils.isEmpty(response)) {
      mUiHandler.post(new Runnable()
      {
        @Override
        public void run()
        {
          hintText.setText(getString(ResourceIds.string.upload_fail));
          hintImage.setBackgroundResource(ResourceIds.drawable.fail_icon);
          showHintPopup();
        }
      });
    } else {
      try
      {
        JSONObject json = new JSONObject(response);
        // The key built here is "errorcode" in lower case, unlike "errorCode" in
        // parseAvatarUploadUrl; optInt yields 0 when it is absent, which takes the failure branch.
        int errorCode = json.optInt("error" + "code".toLowerCase());
        String errorMsg = json.optString("error" + "msg".toLowerCase());
        String result = json.optString("result");
        // The upload service reports success with an error code of -1
        if (errorCode == -1) {
          mUiHandler.post(new Runnable()
          {
            @Override
            public void run()
            {
              hintText.setText(getString(ResourceIds.string.upload_success));
              hintImage.setBackgroundResource(ResourceIds.drawable.success_icon);
              showHintPopup();
            }
          });
        } else {
          mUiHandler.post(new Runnable()
          {
            @Override
            public void run()
            {
              hintText.setText(getString(ResourceIds.string.upload_fail));
              hintImage.setBackgroundResource(ResourceIds.drawable.fail_icon);
              showHintPopup();
            }
          });
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        mUiHandler.post(new Runnable()
        {
          @Override
          public void run()
          {
            hintText.setText(getString(ResourceIds.string.upload_fail));
            hintImage.setBackgroundResource(ResourceIds.drawable.fail_icon);
            showHintPopup();
          }
        });
      }
    }
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
  }
  
  @Override
  public void onDestroyView()
  {
    // Callbacks are removed before the view goes away, and both popups are dismissed because they
    // are anchored to the activity's decor view, not to this view.
    ImagePicker.getInstance().removeCallback(this);
    PhotoPicker.getInstance().removeCallback(this);
    UploadManager.getInstance().removeListener(this);
    loadingPopup.dismiss();
    hintPopup.dismiss();
    super.onDestroyView();
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // A null token removes every pending runnable on the handler, including a queued hint show or
    // delayed dismiss.
    mUiHandler.removeCallbacksAndMessages(null);
  }
  
  @Override
  public void onClick(View v)
  {
    super.onClick(v);
    int i = v.getId();
    // Clicks are dispatched by view id; the popup buttons use the ids of the action popup's
    // layout.
    if (i == ResourceIds.id.left_btn) {
      onBackPressed();
    } else if (i == ResourceIds.id.user_avatar) {
      requestAvatarUploadUrl();
    } else if (i == ResourceIds.id.nickname_container) {
      showNicknameFragment();
    } else if (i == ResourceIds.id.avatar_container) {
      postEventMethod("myaccount_avatar_edit");
      requestAvatarUploadUrl();
    } else if (i == ResourceIds.id.top_btn_one) {
      postEventMethod("myaccount_avatar_edit_album");
      actionPopup.dismiss();
      ImagePicker.getInstance().pickImage(getActivity());
    } else if (i == ResourceIds.id.top_btn_two) {
      postEventMethod("myaccount_avatar_edit_takepic");
      actionPopup.dismiss();
      PhotoPicker.getInstance().takePhoto(getActivity());
    } else if (i == ResourceIds.id.bottom_btn) {
      actionPopup.dismiss();
    }
  }
  
  @Override
  public boolean onBackPressed()
  {
    // Back finishes the whole host activity instead of popping a fragment, and returns true to
    // report the press as handled.
    getActivity().finish();
    return true;
  }
  
  @Override
  public void onData(byte[] data, String url)
  {
    // A null body only shows a toast; a body is decoded as UTF-8 and parsed only when its URL
    // contains the upload-address endpoint.
    if (data == null) {
      Toast.makeText(getActivity(), getResources().getString(ResourceIds.string.ft_response_error_tip), Toast.LENGTH_SHORT).show();
    } else {
      try
      {
        String str = new String(data, "UTF-8");
        if (url.contains("https://t.community.example/api.php?method=trace.getAvatarUploadUrl")) {
          parseAvatarUploadUrl(str);
        }
      }
      catch (UnsupportedEncodingException e)
      {
        // Java always supports UTF-8, so this branch does not run in practice.
        e.printStackTrace();
      }
    }
  }
  
  @Override
  public void onError(Object error, String url) {}
  
  /**
   * Album picks must carry an image extension; for example "/sdcard/a.PNG" yields "PNG", which
   * matches "png", while "photo" or "photo." shows the file-error toast.
   */
  @Override
  public void onNotifyImageReceivedSuccess(String path)
  {
    String str = null;
    int j = 0;
    int i = path.lastIndexOf('.');
    // The first test catches a path with no dot, the second a dot as the last character, which
    // would leave an empty extension.
    if ((i <= -1) || (i >= path.length() - 1))
    {
      ToastUtil.makeText(getActivity(), getResources().getText(ResourceIds.string.str_file_error), 0, 4).show();
      return;
    }
    str = path.substring(i + 1);
    for (i = 0; i < IMAGE_SUFFIXES.length; i++) {
      if (IMAGE_SUFFIXES[i].equalsIgnoreCase(str))
      {
        // j works as a found flag: 1 once any accepted extension matches.
        j = 1;
        break;
      }
    }
    if (j != 0)
    {
      if ((path != null) && (!"".equals(path)))
      {
        // The bitmap is decoded only to rewrite the file; compression runs before upload is
        // called, and the bitmap is recycled after to free its pixels.
        Bitmap bitmap = BitmapDecoder.decode(path, 320, 320);
        if (bitmap != null)
        {
          compressBitmapToFile(bitmap, path);
          UploadManager.getInstance().upload(path, "file", avatarUrl, null);
          bitmap.recycle();
        }
      }
    }
    else {
      ToastUtil.makeText(getActivity(), getResources().getText(ResourceIds.string.str_file_error), 0, 4).show();
    }
  }
  
  @Override
  public void onNotifyImageReceivedFail() {}
  
  @Override
  public void onPhotoReceived(String path)
  {
    // Camera results skip the extension check; a null or empty path is ignored.
    if (!TextUtils.isEmpty(path))
    {
      Bitmap bitmap = BitmapDecoder.decode(path, 320, 320);
      if (bitmap != null)
      {
        compressBitmapToFile(bitmap, path);
        UploadManager.getInstance().upload(path, "file", avatarUrl, null);
        bitmap.recycle();
      }
    }
  }
  
  // Files larger than 512 KB are overwritten with a low-quality JPEG of the bitmap
  private void compressBitmapToFile(Bitmap bitmap, String path)
  {
    File file = new File(path);
    long l = file.length();
    // 524288 bytes is 512 × 1024. A 614400-byte file is rewritten as a JPEG at quality 20 of 100,
    // while a 400 KB file is uploaded as picked.
    if (l > 524288L)
    {
      if (file != null)
      {
        // The file is deleted and recreated before writing; on an IOException the error is only
        // printed and the caller still goes on to upload.
        file.delete();
        FileOutputStream out = null;
        try
        {
          file.createNewFile();
          out = new FileOutputStream(path);
          bitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        finally
        {
          // Flush and close run only when the stream was opened, so a failure in createNewFile or
          // the FileOutputStream constructor skips them.
          if (out != null) {
            try
            {
              out.flush();
              out.close();
            }
            catch (IOException ex)
            {
              ex.printStackTrace();
            }
          }
        }
      }
    }
  }
  
  @Override
  public void onPhotoFailed() {}
  
  @Override
  public void onUploadComplete(int resultCode, final String message)
  {
    // resultCode is not read; the outcome shown depends only on the message text.
    loadingPopup.dismiss();
    handleUploadResult(message);
    // The hint is shown through posted runnables, and this delayed dismissal closes it about 1.5 s
    // later.
    dismissHintPopupDelayed();
  }
  
  @Override
  public void onUploadProgress(long sent) {}
  
  @Override
  public void onUploadStart(long total)
  {
    // total is not used; the loading popup simply opens when the upload begins.
    showLoadingPopup();
  }
}
