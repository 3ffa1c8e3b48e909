/*
 * Finds a dynamic-load plugin package by name, installing, updating or downloading it when it is
 * missing or its version differs from the configured bundle entry. The loader first asks
 * DLPluginManager for an already loaded package and reads the entry from the config manager. If no
 * package is loaded, it copies the bundle from assets into the files directory and loads it. When
 * that fails, the bundle is downloaded, either silently or behind a confirmation dialog. A
 * downloaded file is copied over the bundle path, and the handler-based path then reloads the
 * package and restarts the target activity with its tip flag cleared.
 */
package com.evtanix.bull;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtanix.bull.config.BullBundleConfigManager;
import com.evtanix.bull.config.BullBundleEntity;
import com.evtanix.bull.module.FileDownloadManager;
import com.evtanix.bull.utils.BullUtils;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class BullBundleLoader {

	private BullBundleConfigManager mBundleConfigManager = null;
	private Context mContext;

	public BullBundleLoader(Context mContext,
			BullBundleConfigManager bundleConfigManager) {
		super();

		// Only the application context is kept, so the loader holds no activity; dialogs and
		// toasts for the user use the ctx passed to each call.
		this.mContext = mContext.getApplicationContext();
		this.mBundleConfigManager = bundleConfigManager;

	}

	/**
	 * 根据插件名称或者activity名称获取插件包
	 * @param ctx
	 *            实例化需要依赖的Context
	 * @param dexName
	 *            插件包名称
	 * @param clsName
	 *            activity名称
	 * @return 插件包的承载者类
	 */
	public DLPluginPackage getBundle(Context ctx, String dexName,
			String clsName) {

		// Both names are required, although clsName is only checked here and passed on again when
		// the method retries itself.
		if (TextUtils.isEmpty(clsName) || TextUtils.isEmpty(dexName))
			return null;

		DLPluginPackage pluginPackage = null;

		pluginPackage = DLPluginManager.getInstance(mContext).getPackage(
				dexName);

		BullBundleEntity entity = mBundleConfigManager.getBundleEntity(dexName);
		
		if (pluginPackage == null) { // 此bundle包不在activePlugins中，加载bundle包失败
			if (entity != null) {

				boolean initRst = initBundlesByConfig(entity);

				// 如果安装成功，则再次重新获取
				if (initRst) {
					
					// The retry finds the package now loaded, so it goes down the loaded branch
					// and gets its version check.
					pluginPackage = getBundle(ctx, dexName, clsName);
				
				} else {
					
					// This is the silent, throttled download, so the call still returns null this
					// time.
					downloadFile(ctx, entity ,true);
				
				}
			} else {
				
				pluginPackage = null;
			
			}
		} else { // 此bundle包在activePlugins中，加载bundle包成功
			
			// 检查版本
			boolean versionRight = entity == null || checkBundlesVersion(
					entity.getBundleRealPath(mContext), entity);

			// A loaded package with the wrong version is still returned for use now, while a
			// silent download runs for a later load.
			if (!versionRight) {
				downloadFile(ctx, entity, false);
			}

			return pluginPackage;
		}

		return pluginPackage;
	}
	
	/**
	 * 根据插件名称或者activity名称获取插件包
	 * 
	 * @param handler
	 *            UI线程的Handler
	 * @param ctx
	 *            实例化需要依赖的Context
	 * @param dexName
	 *            插件包名称
	 * @param intent
	 *            dl跳转需要的intent
	 * @return 插件包的承载者类
	 */
	public DLPluginPackage getBundle(Handler handler, Context ctx,
			String dexName, DLIntent intent) {

		if (TextUtils.isEmpty(dexName) || handler == null)
			return null;
		
		// The flag defaults to true; the restart after a download sets it to false, so the retry
		// skips the dialog.
		boolean isShowTip = intent.getBooleanExtra("isShowTip", true);
		
		DLPluginPackage pluginPackage = null;

		pluginPackage = DLPluginManager.getInstance(mContext).getPackage(
				dexName);

		BullBundleEntity entity = mBundleConfigManager.getBundleEntity(dexName);
		if (pluginPackage == null) { // 此bundle包不在activePlugins中，加载bundle包失败

			if (entity != null) { // 根据配置加载插件包

				boolean initRst = initBundlesByConfig(entity);

				// 如果安装成功，则再次重新获取
				if (initRst) {
					
					pluginPackage = getBundle(handler, ctx, dexName, intent);
				
				} else {

					String tipMessageString = entity.getTipMessageOnDownload();

					// With no network, only a toast is shown. A dialog is shown only if tips are
					// wanted, a download message exists and the device is not on Wi-Fi. Otherwise
					// the download starts at once.
					if (BullUtils.isNetworkAvailable(ctx)) { // 合适时提示

						if (isShowTip && !TextUtils.isEmpty(tipMessageString)
								&& !BullUtils.isNetworkWIFI(ctx))
							showDownloadFileDialog(handler, tipMessageString,
									ctx, entity, intent);
						else
							downloadFile(ctx, entity, intent);

					} else {

						showNoNetworkTip(handler, ctx);
					
					}
				}
			} else {

				// 没有取到bundle的配置信息

				Toast.makeText(mContext, "插件配置暂未获取到，请稍后再试",
						Toast.LENGTH_SHORT).show();

			}
		} else { // 此bundle包在activePlugins中，加载bundle包成功

			// 检查版本
			boolean versionRight = entity == null
					|| checkBundlesVersion(pluginPackage, entity);

			// In this variant the version comes from the loaded package, not from the file on
			// disk.
			if (!versionRight) {
				String uTipMessageString = entity.getTipMessageOnUpdate();

				String dTipMessageString = entity.getTipMessageOnDownload();

				// 获取升级或下载转态提示信息
				String message = null;

				if (dTipMessageString != null || uTipMessageString != null) {
					// Off Wi-Fi, the two messages are combined: update tip "A" and download tip
					// "B" give "A\nB", while an empty update tip gives just "B". On Wi-Fi, only
					// the update tip is used.
					if (!BullUtils.isNetworkWIFI(ctx)) {
						if (TextUtils.isEmpty(uTipMessageString))
							message = dTipMessageString;
						else
							message = new StringBuilder(uTipMessageString)
									.append("\n")
									.append(dTipMessageString == null ? ""
											: dTipMessageString).toString();
					} else {
						message = uTipMessageString;
					}
				} else {
					message = null;
				}

				if (BullUtils.isNetworkAvailable(ctx)) { // 合适时提示

					if (isShowTip && !TextUtils.isEmpty(message))
						showUpdateFileDialog(handler, message, ctx, entity,
								intent);
					else
						updateFile(ctx, entity, intent);

				} else

					showNoNetworkTip(handler, ctx);

				// Null is returned so the caller does not start the outdated package; updateFile
				// starts the activity itself once the download finishes.
				return null;
			}
			return pluginPackage;
		}

		return pluginPackage;
	}

	/**
	 * The toast is posted through the handler, so this can be called from a thread other than the
	 * UI thread.
	 */
	private void showNoNetworkTip(Handler handler, Context ctx) {
		final Context activityContext = ctx;
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activityContext, "网络不可用！",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	private void showUpdateFileDialog(Handler handler, String message,
			Context ctx, BullBundleEntity entity, DLIntent intent) {

		final Context activityContext = ctx;
		final String mMessage = message;
		final BullBundleEntity mEntity = entity;
		final DLIntent mIntent = intent;

		// The dialog is built inside the posted runnable, so it is created on the handler's thread
		// with the caller's context; only the positive button starts the update.
		handler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						activityContext);

				alertDialogBuilder.setTitle("提示");
				alertDialogBuilder.setMessage(mMessage);
				alertDialogBuilder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alertDialogBuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								updateFile(activityContext, mEntity, mIntent);
								dialog.dismiss();
							}
						});

				AlertDialog alertDialog = alertDialogBuilder.create();

				alertDialog.show();
			}
		});
	}

	/**
	 * Downloads the bundle to its download path and, on success, copies it over the bundle path,
	 * reloads it and restarts the activity, but only if the reloaded version matches.
	 */
	private void updateFile(Context ctx, BullBundleEntity entity, DLIntent intent) {

		final Context activityContext = ctx;
		final DLIntent mIntent = intent;
		final BullBundleEntity mEntity = entity;

		FileDownloadManager.getInstance().downloadFile(
				ctx,
				new FileDownloadManager.FileDownloadListener() {
					@Override
					public void onFinish(String fromFilePath) {
						// The callback acts only when the reported path equals filesDir plus the
						// entity's download path.
						if (TextUtils
								.equals(new StringBuilder(
										mContext.getFilesDir().toString())
										.append(File.separator)
										.append(mEntity
												.getDownloadBundlePath())
										.toString(), fromFilePath)) {

							copyBundleITI(fromFilePath, new StringBuilder(
									mContext.getFilesDir().toString())
									.append(File.separator)
									.append(mEntity.getBundlePath()).toString());

							// The cached package is cleared so that initBundlesByConfig loads the
							// new file instead of keeping the old instance.
							DLPluginManager.getInstance(mContext)
									.clearPackage(mEntity.getPName());

							initBundlesByConfig(mEntity);

							DLPluginPackage pluginPackage = DLPluginManager
									.getInstance(mContext).getPackage(
											mEntity.getPName());

							boolean versionRight = false;
							if (pluginPackage != null)
								versionRight = checkBundlesVersion(
										pluginPackage, mEntity);

							if (pluginPackage != null && versionRight) {

								mIntent.putExtra("isShowTip", false);

								BullBundleManager.getInstance().startBundleActivity(
										activityContext, mIntent);
							} else {
								System.out.print("配置出错！！！");
							}
							// The downloaded file is removed whether or not the reload succeeded.
							File file = new File(fromFilePath);
							if (file != null)
								file.delete();
						}
					}

					@Override
					public void onError(String error) {

					}

					@Override
					public String getShowMessage() {
						return "正在升级插件";
					}

				}, mEntity.getDownloadUrl(), mEntity
						.getRealDownloadBundlePath(mContext));
	}

	private void showDownloadFileDialog(Handler handler, String message,
			Context ctx, BullBundleEntity entity, DLIntent intent) {

		final Context activityContext = ctx;
		final String mMessage = message;
		final BullBundleEntity mEntity = entity;
		final DLIntent mIntent = intent;

		// Works like the update dialog, but confirming runs the download-and-start path.
		handler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						activityContext);

				alertDialogBuilder.setTitle("提示");
				alertDialogBuilder.setMessage(mMessage);
				alertDialogBuilder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alertDialogBuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								downloadFile(activityContext, mEntity, mIntent);
								dialog.dismiss();
							}
						});

				AlertDialog alertDialog = alertDialogBuilder.create();

				alertDialog.show();
			}
		});
	}

	/**
	 * 静默下载插件包，保证两次请求时间间隔
	 */
	private void downloadFile(Context ctx, BullBundleEntity entity,
			boolean isforceRequest) {

		final BullBundleEntity mEntity = entity;

		if (mContext != null) {

			// The throttle key is pName, id and version joined: "p", "1", "3" give "p13". A
			// missing value reads as "0", which allows the request.
			String lastRequestTimeString = BullUtils.readSP(
					mContext,
					"last_request_time",
					new StringBuilder(String.valueOf(mEntity.getPName())).append(
							mEntity.getId()).append(mEntity.getVersion())
							.toString(), "0");

			// An unparsable stored time leaves this at 0, which also allows the request.
			long lastRequestTime = 0;
			try {
				lastRequestTime = Long.parseLong(lastRequestTimeString);
			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean isRequest = false;

			// A request needs more than 12 hours (43,200,000 ms) since the stored time.
			if (System.currentTimeMillis() - lastRequestTime > 1000 * 60 * 60 * 12)
				isRequest = true;

			if (isRequest) {
				FileDownloadManager.getInstance().downloadFile(
						ctx,
						new FileDownloadManager.FileDownloadListener() {

							@Override
							public void onFinish(String fromFilePath) {

								if (TextUtils
										.equals(new StringBuilder(
												mContext.getFilesDir()
														.toString()).append(
												File.separator).append(
												mEntity.getDownloadBundlePath())
												.toString(), fromFilePath)) {

									// The current bundle is copied to the backup path before the
									// download overwrites it.
									copyBundleITI(
											new StringBuilder(
													mContext.getFilesDir()
															.toString())
													.append(File.separator)
													.append(mEntity
															.getBundlePath())
													.toString(),
											new StringBuilder(
													mContext.getFilesDir()
															.toString())
													.append(File.separator)
													.append(mEntity
															.getBackupBundlePath())
													.toString());

									copyBundleITI(fromFilePath, new StringBuilder(
											mContext.getFilesDir().toString())
											.append(File.separator)
											.append(mEntity.getBundlePath())
											.toString());

									boolean versionRight = false;
									if (checkBundlesVersion(
											mEntity.getBundleRealPath(mContext),
											mEntity))
										versionRight = true;

									if (versionRight) {
										System.out.print("静默升级成功！！！");
									} else {
										System.out.print("配置出错！！！");
									}
									File file = new File(fromFilePath);
									if (file != null)
										file.delete();
									// The stored time is now minus 8 hours, so with the 12-hour
									// window the next silent download is allowed about 4 hours
									// later. It is written only after a download whose path
									// matched.
									BullUtils.writeSP(
											mContext,
											"last_request_time",
											new StringBuilder(
													String.valueOf(mEntity.getPName()))
													.append(mEntity.getId())
													.append(mEntity
															.getVersion())
													.toString(),
											(System.currentTimeMillis() - 1000 * 60 * 60 * 8)
													+ "");
								}
							}

							@Override
							public void onError(String error) {
								System.out.print("下载失败！！！");
							}

							@Override
							public String getShowMessage() {
								return "正在下载插件";
							}
						}, mEntity.getDownloadUrl(),
						mEntity.getRealDownloadBundlePath(mContext), true);
			}
		}
	}

	/**
	 * Runs the same backup, overwrite and reload sequence as the silent download, but it is not
	 * throttled, starts the activity when a package loads, and does not check the version.
	 */
	private void downloadFile(Context ctx, BullBundleEntity entity,
			DLIntent intent) {

		final Context activityContext = ctx;
		final DLIntent mIntent = intent;
		final BullBundleEntity mEntity = entity;

		FileDownloadManager.getInstance().downloadFile(
				ctx,
				new FileDownloadManager.FileDownloadListener() {

					@Override
					public void onFinish(String fromFilePath) {

						if (TextUtils
								.equals(new StringBuilder(mContext.getFilesDir()
										.toString()).append(File.separator)
										.append(mEntity.getDownloadBundlePath())
										.toString(), fromFilePath)) {
							copyBundleITI(
									new StringBuilder(mContext.getFilesDir()
											.toString())
											.append(File.separator)
											.append(mEntity.getBundlePath())
											.toString(),
									new StringBuilder(mContext.getFilesDir()
											.toString())
											.append(File.separator)
											.append(mEntity
													.getBackupBundlePath())
											.toString());

							copyBundleITI(fromFilePath, new StringBuilder(
									mContext.getFilesDir().toString())
									.append(File.separator)
									.append(mEntity.getBundlePath()).toString());

							DLPluginManager.getInstance(mContext)
									.clearPackage(mEntity.getPName());

							initBundlesByConfig(mEntity);

							DLPluginPackage pluginPackage = DLPluginManager
									.getInstance(mContext).getPackage(
											mEntity.getPName());

							if (pluginPackage != null) {

								// The tip flag is cleared so the restarted lookup does not ask the
								// user again.
								mIntent.putExtra("isShowTip", false);

								BullBundleManager.getInstance().startBundleActivity(
										activityContext, mIntent);
							} else {
								System.out.print("配置出错！！！");
							}

							File file = new File(fromFilePath);
							if (file != null)
								file.delete();
						}
					}

					@Override
					public void onError(String error) {

						System.out.print("下载失败！！！");
					}

					@Override
					public String getShowMessage() {
						return "正在下载插件";
					}
				}, mEntity.getDownloadUrl(),
				mEntity.getRealDownloadBundlePath(mContext));
	}

	private boolean checkBundlesVersion(DLPluginPackage dlPluginPackage,
			BullBundleEntity entity) {
		if (dlPluginPackage == null || entity == null)
			return false;

		int versionCode = dlPluginPackage.packageInfo.versionCode;

		// The int version code is compared as text: 12 matches "12" but not "012".
		if (TextUtils.equals(new StringBuilder(versionCode + "").toString(),
				entity.getVersion()))
			return true;
		else
			return false;
	}

	private boolean checkBundlesVersion(String path, BullBundleEntity entity) {

		// Reads the version from the archive file without installing it; if the file is missing or
		// unreadable, info is null and the check fails.
		PackageInfo info = mContext.getPackageManager()
				.getPackageArchiveInfo(path,
						PackageManager.GET_ACTIVITIES
								| PackageManager.GET_SERVICES);

		if (info != null
				&& TextUtils.equals(new StringBuilder(info.versionCode + "")
						.toString(), entity.getVersion()))
			return true;
		else
			return false;

	}

	/**
	 * 根据插件的配置加载插件包
	 * 
	 * @param entity
	 * @return
	 */
	private boolean initBundlesByConfig(BullBundleEntity entity) {

		if (entity == null)
			return false;

		DLPluginPackage dlPluginPackage = null;

		String tempBundlePath = entity.getBundlePath();
		if (tempBundlePath != null) {

			// The asset is copied only if no file exists yet, so a previously downloaded bundle at
			// this path is kept and loaded.
			copyBundleATI(tempBundlePath);

			dlPluginPackage = DLPluginManager.getInstance(mContext).loadApk(
					entity.getBundleRealPath(mContext));

		}

		// Success needs both a loaded package and the manager reporting one under pName; a null
		// bundle path always gives false.
		if (dlPluginPackage != null
				&& DLPluginManager.getInstance(mContext).getPackage(
						entity.getPName()) != null)
			return true;
		else
			return false;
	}

	private boolean copyBundleITI(String src, String destination) {

		File fromFile = new File(src);
		File dexFile = new File(destination);

		// Parent folders are created for both paths before copying.
		BullUtils.ensureParentPathExist(src);
		BullUtils.ensureParentPathExist(destination);

		// The destination is deleted first, so a missing source leaves nothing at the destination
		// and returns false.
		if (dexFile.exists())
			dexFile.delete();

		if (fromFile.exists()) {

			InputStream is = null;
			FileOutputStream os = null;

			try {
				is = new FileInputStream(fromFile);
				os = new FileOutputStream(dexFile);
				byte[] b = new byte[1024];
				int length = 0;
				// Copies in 1 KB chunks until read returns -1.
				while ((length = is.read(b)) != -1) {
					os.write(b, 0, length);
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy deletes the partial destination and falls through to return false.
				dexFile.delete();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				if (os != null) {
					try {
						os.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return false;
	}

	/**
	 * Copies an asset with the same relative name into the files directory.
	 */
	private void copyBundleATI(String fileName) {

		String packPath = mContext.getFilesDir() + File.separator + fileName;

		File file = new File(packPath);

		BullUtils.ensureParentPathExist(packPath);

		// An existing file is never overwritten, so this only seeds a bundle that is not there
		// yet.
		if (!file.exists()) {

			InputStream is = null;
			FileOutputStream os = null;

			try {
				is = mContext.getAssets().open(fileName);
				if (is != null) {
					os = new FileOutputStream(packPath);
					byte[] b = new byte[1024];
					int length = 0;
					while ((length = is.read(b)) != -1) {
						os.write(b, 0, length);
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
				// On a read or write error the partial file is deleted, so the next call tries the
				// copy again.
				file.delete();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				if (os != null) {
					try {
						os.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}
}
