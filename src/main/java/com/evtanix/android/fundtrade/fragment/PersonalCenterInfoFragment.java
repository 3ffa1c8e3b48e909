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
  private String avatarUrl;
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    if (!(getActivity() instanceof FundTradeActivity)) {
      ActivityConfigurator.configure(Integer.valueOf(8), getActivity());
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View view = paramLayoutInflater.inflate(ResourceIds.layout.personal_center_detail_info, paramViewGroup, false);
    ImageView localImageView = (ImageView)view.findViewById(ResourceIds.id.left_btn);
    localImageView.setOnClickListener(this);
    tradeAccountText = ((TextView)view.findViewById(ResourceIds.id.my_account_jyzh_text));
    realNameText = ((TextView)view.findViewById(ResourceIds.id.my_account_smrz_text));
    mobileText = ((TextView)view.findViewById(ResourceIds.id.my_account_sj_text));
    riskInfoText = ((TextView)view.findViewById(ResourceIds.id.my_account_ylxx_text));
    idCardText = ((TextView)view.findViewById(ResourceIds.id.my_account_sfzh_text));
    nickNameText = ((TextView)view.findViewById(ResourceIds.id.nick_name));
    avatarImage = ((RoundImageView)view.findViewById(ResourceIds.id.user_avatar));
    avatarContainer = ((RelativeLayout)view.findViewById(ResourceIds.id.avatar_container));
    String str1;
    if (FundTradeActivity.accountInfo != null)
    {
      AccountInfo localAccountInfo = FundTradeActivity.accountInfo;
      str1 = localAccountInfo.getCustId();
      if ((str1 != null) && (str1.length() > 0)) {
        tradeAccountText.setText(str1);
      } else {
        tradeAccountText.setText(getString(ResourceIds.string.ft_deafult_str));
      }
      str1 = localAccountInfo.getInvestorName();
      if ((str1 != null) && (str1.length() > 0)) {
        realNameText.setText(StringUtils.maskName(str1));
      } else {
        realNameText.setText(getString(ResourceIds.string.ft_deafult_str));
      }
      str1 = localAccountInfo.getCertificateNo();
      if ((str1 != null) && (str1.length() > 0)) {
        idCardText.setText(StringUtils.maskCertificateNo(str1));
      } else {
        idCardText.setText(getString(ResourceIds.string.ft_deafult_str));
      }
      str1 = localAccountInfo.getMobileNumber();
      if ((str1 != null) && (str1.length() > 3))
      {
        // Show only the first three and last four digits
        int i = str1.length();
        str1 = str1.substring(0, 3) + "****" + str1.substring(i - 4, i);
        mobileText.setText(str1);
      }
      else
      {
        mobileText.setText(getString(ResourceIds.string.ft_deafult_str));
      }
      str1 = localAccountInfo.getVerifyInfo();
      if (str1 != null) {
        riskInfoText.setText(str1);
      } else {
        riskInfoText.setText(getString(ResourceIds.string.ft_deafult_str));
      }
      str1 = FundTradeActivity.nickname;
      if (!TextUtils.isEmpty(str1)) {
        nickNameText.setText(str1);
      } else {
        nickNameText.setText(getString(ResourceIds.string.ft_deafult_str));
      }
      str1 = FundTradeActivity.avatarUrl;
      if (!TextUtils.isEmpty(str1)) {
        AsyncImageLoader.loadDrawable(str1, new AsyncImageLoader.ImageCallback()
        {
          @Override
          public void imageLoaded(Drawable paramAnonymousDrawable)
          {
            if (paramAnonymousDrawable != null) {
              avatarImage.setImageDrawable(paramAnonymousDrawable);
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
    avatarContainer.setOnClickListener(this);
    avatarImage.setOnClickListener(this);
    initActionPopup();
    initLoadingPopup();
    initHintPopup();
    view.findViewById(ResourceIds.id.nickname_container).setOnClickListener(this);
    ImagePicker.getInstance().addCallback(this);
    PhotoPicker.getInstance().addCallback(this);
    UploadManager.getInstance().addListener(this);
    return view;
  }
  
  private void initActionPopup()
  {
    actionPopup = PopupHelper.createActionPopup(getActivity());
    View localView = actionPopup.getContentView();
    TextView localTextView1 = (TextView)localView.findViewById(ResourceIds.id.top_btn_one);
    TextView localTextView2 = (TextView)localView.findViewById(ResourceIds.id.top_btn_two);
    TextView localTextView3 = (TextView)localView.findViewById(ResourceIds.id.bottom_btn);
    localTextView1.setOnClickListener(this);
    localTextView2.setOnClickListener(this);
    localTextView3.setOnClickListener(this);
  }
  
  private void initLoadingPopup()
  {
    loadingPopup = PopupHelper.createLoadingPopup(getActivity());
    View localView = loadingPopup.getContentView();
    loadingImage = ((ImageView)localView.findViewById(ResourceIds.id.hint_image));
    TextView localTextView = (TextView)localView.findViewById(ResourceIds.id.hint_text);
    localTextView.setText(getString(ResourceIds.string.loading_avatar));
    loadingImage.setBackgroundResource(ResourceIds.drawable.loading_icon);
    loadingAnimation = AnimationUtils.loadAnimation(getActivity(), ResourceIds.anim.loading_animation);
  }
  
  private void initHintPopup()
  {
    hintPopup = PopupHelper.createHintPopup(getActivity());
    View localView = hintPopup.getContentView();
    hintImage = ((ImageView)localView.findViewById(ResourceIds.id.hint_image));
    hintText = ((TextView)localView.findViewById(ResourceIds.id.hint_text));
  }
  
  private void showLoadingPopup()
  {
    loadingImage.startAnimation(loadingAnimation);
    loadingPopup.showAtLocation(getActivity().getWindow().getDecorView(), 17, 0, 0);
  }
  
  private void showHintPopup()
  {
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
    FragmentManager localFragmentManager = getActivity().getSupportFragmentManager();
    FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
    localFragmentTransaction.replace(ResourceIds.id.content, new NicknameUpdataFragment());
    localFragmentTransaction.addToBackStack("nicknameUpdata");
    localFragmentTransaction.commit();
  }
  
  private void requestAvatarUploadUrl()
  {
    String str1 = UserInfoProvider.getCookie();
    HashMap<String, String> localHashMap = new HashMap<String, String>();
    localHashMap.put("cookie", str1);
    String str2 = "http://t.community.example/api.php?method=trace.getAvatarUploadUrl";
    RequestParams localRequestParams = new RequestParams();
    localRequestParams.params = localHashMap;
    localRequestParams.requestMethod = 1;
    localRequestParams.url = str2;
    RequestSender.send(localRequestParams, this, getActivity(), true);
    actionPopup.showAtLocation(getActivity().getWindow().getDecorView(), 17, 0, 0);
  }
  
  public void parseAvatarUploadUrl(String paramString)
  {
    if (!TextUtils.isEmpty(paramString)) {
      try
      {
        JSONObject localJSONObject1 = new JSONObject(paramString);
        int i = 0;
        if (!localJSONObject1.isNull("errorCode")) {
          i = localJSONObject1.getInt("errorCode");
        }
        JSONObject localJSONObject2 = localJSONObject1.optJSONObject("result");
        if ((i == 0) && (localJSONObject2 != null)) {
          avatarUrl = localJSONObject2.optString("url");
        }
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
  }
  
  private void handleUploadResult(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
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
        JSONObject localJSONObject = new JSONObject(paramString);
        int errorCode = localJSONObject.optInt("error" + "code".toLowerCase());
        String errorMsg = localJSONObject.optString("error" + "msg".toLowerCase());
        String result = localJSONObject.optString("result");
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
    mUiHandler.removeCallbacksAndMessages(null);
  }
  
  @Override
  public void onClick(View paramView)
  {
    super.onClick(paramView);
    int i = paramView.getId();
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
    getActivity().finish();
    return true;
  }
  
  @Override
  public void onData(byte[] paramArrayOfByte, String paramString)
  {
    if (paramArrayOfByte == null) {
      Toast.makeText(getActivity(), getResources().getString(ResourceIds.string.ft_response_error_tip), Toast.LENGTH_SHORT).show();
    } else {
      try
      {
        String str = new String(paramArrayOfByte, "UTF-8");
        if (paramString.contains("http://t.community.example/api.php?method=trace.getAvatarUploadUrl")) {
          parseAvatarUploadUrl(str);
        }
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        localUnsupportedEncodingException.printStackTrace();
      }
    }
  }
  
  @Override
  public void onError(Object paramObject, String paramString) {}
  
  @Override
  public void onNotifyImageReceivedSuccess(String paramString)
  {
    String str = null;
    int j = 0;
    int i = paramString.lastIndexOf('.');
    if ((i <= -1) || (i >= paramString.length() - 1))
    {
      ToastUtil.makeText(getActivity(), getResources().getText(ResourceIds.string.str_file_error), 0, 4).show();
      return;
    }
    str = paramString.substring(i + 1);
    for (i = 0; i < IMAGE_SUFFIXES.length; i++) {
      if (IMAGE_SUFFIXES[i].equalsIgnoreCase(str))
      {
        j = 1;
        break;
      }
    }
    if (j != 0)
    {
      if ((paramString != null) && (!"".equals(paramString)))
      {
        Bitmap localBitmap = BitmapDecoder.decode(paramString, 320, 320);
        if (localBitmap != null)
        {
          compressBitmapToFile(localBitmap, paramString);
          UploadManager.getInstance().upload(paramString, "file", avatarUrl, null);
          localBitmap.recycle();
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
  public void onPhotoReceived(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      Bitmap localBitmap = BitmapDecoder.decode(paramString, 320, 320);
      if (localBitmap != null)
      {
        compressBitmapToFile(localBitmap, paramString);
        UploadManager.getInstance().upload(paramString, "file", avatarUrl, null);
        localBitmap.recycle();
      }
    }
  }
  
  // Files larger than 512 KB are overwritten with a low-quality JPEG of the bitmap
  private void compressBitmapToFile(Bitmap paramBitmap, String paramString)
  {
    File localFile = new File(paramString);
    long l = localFile.length();
    if (l > 524288L)
    {
      if (localFile != null)
      {
        localFile.delete();
        FileOutputStream localFileOutputStream = null;
        try
        {
          localFile.createNewFile();
          localFileOutputStream = new FileOutputStream(paramString);
          paramBitmap.compress(Bitmap.CompressFormat.JPEG, 20, localFileOutputStream);
        }
        catch (IOException localIOException1)
        {
          localIOException1.printStackTrace();
        }
        finally
        {
          if (localFileOutputStream != null) {
            try
            {
              localFileOutputStream.flush();
              localFileOutputStream.close();
            }
            catch (IOException localIOException4)
            {
              localIOException4.printStackTrace();
            }
          }
        }
      }
    }
  }
  
  @Override
  public void onPhotoFailed() {}
  
  @Override
  public void onUploadComplete(int paramInt, final String paramString)
  {
    loadingPopup.dismiss();
    handleUploadResult(paramString);
    dismissHintPopupDelayed();
  }
  
  @Override
  public void onUploadProgress(long paramLong) {}
  
  @Override
  public void onUploadStart(long paramLong)
  {
    showLoadingPopup();
  }
}
