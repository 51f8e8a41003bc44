/*
 * Lets the user edit their nickname, gender, relationship status and avatar. In the splash flow it
 * passes the choices on to tag selection; otherwise it uploads them to the server.
 * onActivityCreated loads the stored profile from mProfileConstant into fields and widgets.
 * Dialogs, click handlers and onActivityResult then change the nickname label, sex, the adapter's
 * chosen status, mImagePath and changeAvatar. onMenuItemSelected validates with checkInfo, writes
 * the profile store, then starts TagSelectActivity or calls updateInfo. Toolbar and hardware back
 * share backTimes, so the first press over unsaved changes only shows a warning.
 */
package com.fentatia.weekend.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.TagSelectActivity;
import com.fentatia.weekend.adapters.CurrStatusAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.CurrStatus;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.NewInfo;
import com.fentatia.weekend.models.Status;
import com.fentatia.weekend.popupwindow.ProgressPopupWindow;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.BitmapUtil;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.RotateAnimation;
import com.fentatia.weekend.util.StorageHelper;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.CircleImageView;
import com.fentatia.weekend.widget.MenuIcon;
import com.fentatia.weekend.widget.dialog.MBEditDialog;
import com.fentatia.weekend.widget.dialog.MBListDialog;
import com.gallanor.sdk.reforms.Debug;
import com.gallanor.sdk.widget.TEditText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONObject;

public class PersonModifyFragment extends BaseBarFragment {
	
	/**
	 * Set true only in onActivityResult after a gallery or camera pick returns OK. It makes
	 * updateInfo attach the image and makes both back checks treat the form as changed.
	 */
	private boolean changeAvatar = false;
	private TextView mNickName;
	private ListView mListView;
	private boolean isLogin = false;
	private String avater_url = "";
	private int personal_status;
	private int sex;
	private String nick_name;
	private boolean isFromSplash = false;
	/**
	 * Blocks a second save while an update request is in flight. updateInfo clears it and
	 * onMBResponseHaveFinished sets it again.
	 */
	private boolean reqFinish = true;
	private boolean isFromMain;
	private CurrStatusAdapter mStatusAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle intent = getArguments();
		// Only the presence of these keys matters; their values are never read.
		isFromSplash = intent != null && intent.containsKey("fromSplash");
		isFromMain = intent != null && intent.containsKey("fromMain");

		setTitle("设置个人资料");

		// The splash flow gets a next button; other entries get a save title instead.
		if(isFromSplash) {
			setVisible(R.id.action_next);
			setVisible(R.id.action_me_back);
		}else{
			setRightText("保存");
			setVisible(R.id.action_right_title);
			if(!isFromMain)
				setVisible(R.id.action_me_back);
			else{
				// From the main screen this back button gets its own listener, which finishes at
				// once with no unsaved-changes check.
				findViewById(R.id.action_me_back).setVisibility(View.VISIBLE);
				findViewById(R.id.action_me_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}

		isLogin = mProfileConstant.getIsLogin();
		avater_url = mProfileConstant.getAvatarUrl();
		personal_status = mProfileConstant.getPersonal_status();

		mNickName = (TextView) findViewById(R.id.nick_name);

		// In the splash flow the nickname label has no click handler, so it cannot be edited here.
		if(!isFromSplash) {
			mNickName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final MBEditDialog dialog = new MBEditDialog(getBaseActivity());
					dialog.setTitle("修改用户名");
					// The edit field is prefilled with the current name, except the anonymous
					// placeholder, which starts empty.
					dialog.addEditItem("请输入你的昵称", "匿名用户".equals(mNickName.getText().toString()) ? "" : mNickName.getText().toString());
					dialog.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// An empty entry keeps the previous name, so this dialog can never
							// blank the label.
							if (!TextUtil.isEmpty(((TEditText) dialog.getEdits().get(0)).getText().toString()))
								mNickName.setText(((TEditText) dialog.getEdits().get(0)).getText().toString());
						}
					}).show();
				}
			});
		}

		if(isLogin){
			// Logged-in users fall back to their phone number when no nickname is stored.
			mNickName.setText(TextUtils.isEmpty(mProfileConstant.getNickname()) ? mProfileConstant.getPhone() : mProfileConstant.getNickname());
		}else{
			mNickName.setText("匿名用户");
		}
		// If both are empty, the generic label is shown; checkInfo will then accept it as a
		// non-empty nickname.
		if(TextUtils.isEmpty(mNickName.getText().toString())){
			mNickName.setText("用户名");
		}

		mListView = (ListView) findViewById(R.id.status_list);
		mStatusAdapter = new CurrStatusAdapter(getActivity());
		mListView.setAdapter(mStatusAdapter);
		
		// The status codes are 2, 3 and 4. The one equal to the stored personal_status is
		// preselected; any other stored value leaves all three unselected.
		ArrayList<CurrStatus> mList = new ArrayList<CurrStatus>();
		CurrStatus status0 = new CurrStatus("单身生活", 2);
		CurrStatus status1 = new CurrStatus("恋爱中/已婚", 3);
		CurrStatus status2 = new CurrStatus("为人父母", 4);
		
		switch (personal_status) {
		case 2:
			status0.isSelected = true;
			break;
		case 3:
			status1.isSelected = true;
			break;
		case 4:
			status2.isSelected = true;
			break;
		default:
			break;
		}
		
		// Added in reverse, so the list reads parent, relationship, single from top to bottom.
		mList.add(status2);
		mList.add(status1);
		mList.add(status0);
		
		mStatusAdapter.setData(mList);
		
		// initSexHolder sets sex from the stored gender. The back checks compare against that
		// value, so it must run during setup.
		initImageHolder();
		initSexHolder();
	}

    /**
     * 返回时若有未保存的改动，先提示一次
     * 保存前检查资料是否符合规则，不符合则提示
     *
     * */
	@Override
	public boolean onMenuItemSelected(MenuIcon menuIcon) {
		switch (menuIcon.getId()) {
            case R.id.action_back:
                if(isFromSplash){
                    finish();
                    ViewUtil.setReturnTransition(getActivity());
                }else{
                    // Warns only when backTimes is even before the increment. Example: after
                    // changing gender, the first press sees 0, warns and leaves 1; the second sees
                    // 1 (1%2 = 1) and finishes. The counter is shared with onKeyDown, so a
                    // hardware press and a toolbar press form one pair. If mStatusAdapter is null,
                    // short-circuiting skips the increment.
                    if(mStatusAdapter != null && backTimes++%2 == 0 &&
                    (mProfileConstant.getGender()!=sex ||
                            mProfileConstant.getPersonal_status()!=mStatusAdapter.getChoosedStatus() ||
                            !mProfileConstant.getNickname().equals(mNickName.getText().toString()) || changeAvatar)){
                        ToastUtil.showToast(getActivity(), "您修改了资料但是没有保存哦");
                        return false;
                    }else{
                        finish();
                        ViewUtil.setReturnTransition(getActivity());
                    }
                }

                break;
            case R.id.action_next:

                // checkInfo must run first because it fills nick_name. The splash path saves the
                // choices only to the local profile and hands the same values to
                // TagSelectActivity, without calling the server.
                if(mStatusAdapter != null && checkInfo()) {
                    personal_status = mStatusAdapter.getChoosedStatus();
                    mProfileConstant.setGender(sex);
                    mProfileConstant.setPersonal_status(personal_status);
                    mProfileConstant.setNickname(nick_name);

                    Intent intent = new Intent(getActivity(), TagSelectActivity.class);
                    intent.putExtra("sex", sex);
                    intent.putExtra("personal_status", personal_status);
                    intent.putExtra("nick_name", nick_name);
                    intent.putExtra("fromSplash", true);
                    startActivity(intent);

                    ViewUtil.setEnterTransition(getActivity());
                }
                break;
            case R.id.action_right_title: //保存信息
                // There is no break here: after saving, control falls into default and the
                // superclass result is returned. The profile store is written before the request,
                // so local values change even if the upload fails.
                if(reqFinish && checkInfo()) {
                    personal_status = mStatusAdapter.getChoosedStatus();
                    ProfileConstant.getInstance(getActivity()).setGender(sex);
                    ProfileConstant.getInstance(getActivity()).setPersonal_status(personal_status);
                    ProfileConstant.getInstance(getActivity()).setNickname(nick_name);
                    updateInfo();
                }
            default:
                return super.onMenuItemSelected(menuIcon);
		}
		
		// Reached after action_back finishes and after action_next, whether or not validation
		// passed.
		return false;
	}

    /* 检查用户填写的资料符合规范*/
	private boolean checkInfo() {
		// Side effect: copies the label into nick_name, which both save paths then store and send.
		nick_name = mNickName.getText().toString();

		// Checks run in order, and only the first failing rule shows a message. Status 0 means
		// nothing chosen. Sex must be 1 or 2, so the 3 set by initSexHolder fails until the user
		// taps a gender.
		boolean check = false;
		if(TextUtils.isEmpty(nick_name)){
			ToastUtil.showToast(getActivity(), "昵称不能为空哦~");
		}else if(mStatusAdapter.getChoosedStatus() == 0){
			ToastUtil.showToast(getActivity(), "为能给您推荐更适合的产品，请选择个人状态哦~");
		}else if(sex != 1 && sex != 2){
			ToastUtil.showToast(getActivity(), "为能给您推荐更适合的产品，请选择性别哦~");
		}else{
			check = true;
		}

		return check;
	}

	private CircleImageView mImageView;
	
	private void initImageHolder() {
		mImageView = (CircleImageView)findViewById(R.id.avatar);
		mImageView.getFeature().setBorderWidth(2);
		mImageView.getFeature().setBorderColor(getResources().getColor(R.color.avatar_border));
		// The default drawable is used when logged out or when no URL is stored. The same drawable
		// is the load-failure image below.
		if(!isLogin || TextUtils.isEmpty(avater_url)) {
			mImageView.setImageResource(R.drawable.big_black_cat);
		}else{
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(false)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.big_black_cat)
			.build();
			mImageView.setURI(avater_url + ImageSize.SIZE_180.toString(), options);
		}

		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In the splash flow the avatar cannot be changed.
				if(isFromSplash)
					return;

				final MBListDialog dialog = new MBListDialog(getBaseActivity());
				dialog.setTitle("获取相片");
                dialog.addListItem("相册", true).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        pickFromGallery();
                    }
                });
                dialog.addListItem("拍照").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        pickFromCamera();
                    }
                });
                dialog.show();
			}
		});
	}
	
	
	private ImageView maleImageView;
	private ImageView femaleImageView;
	
	// 性别: 1 女, 2 男, 3 未选择
	private void initSexHolder() {
		maleImageView = (ImageView)findViewById(R.id.imageView_male);
		femaleImageView = (ImageView)findViewById(R.id.imageView_female);
		
		// Any stored gender other than 1 or 2 becomes 3. Neither icon is then checked, and
		// checkInfo rejects the form.
		sex = mProfileConstant.getGender();
		if(sex == 1){
			maleImageView.setImageResource(R.drawable.male_unchecked);
			femaleImageView.setImageResource(R.drawable.female_checked);
		}else if(sex == 2){
			maleImageView.setImageResource(R.drawable.male_checked);
			femaleImageView.setImageResource(R.drawable.female_unchecked);
		}else{
			sex = 3;
			maleImageView.setImageResource(R.drawable.male_unchecked);
			femaleImageView.setImageResource(R.drawable.female_unchecked);
		}
		
		findViewById(R.id.male_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the gender already chosen does nothing, so the animation does not
				// replay.
				if(sex == 2)
					return;
				// sex changes at once. The icons swap inside the interpolated-time callback, which
				// fires during the 200 ms rotation, so the picture changes while the view turns.
				sex = 2;
				RotateAnimation rotateAnim = new RotateAnimation(maleImageView.getWidth()/2.0f, maleImageView.getHeight()/2.0f, true);
				rotateAnim.setDuration(200);
				rotateAnim.setFillAfter(true);
				rotateAnim.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
					
					@Override
					public void interpolatedTime(float interpolatedTime) {
						femaleImageView.setImageResource(R.drawable.female_unchecked);
						maleImageView.setImageResource(R.drawable.male_checked);
					}
				});
				maleImageView.startAnimation(rotateAnim);
			}
		});
		
		findViewById(R.id.female_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sex == 1)
					return;
				sex = 1;
				RotateAnimation rotateAnim = new RotateAnimation(femaleImageView.getWidth()/2.0f, femaleImageView.getHeight()/2.0f, false);
				rotateAnim.setDuration(200);
				rotateAnim.setFillAfter(true);
				rotateAnim.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
					
					@Override
					public void interpolatedTime(float interpolatedTime) {
						femaleImageView.setImageResource(R.drawable.female_checked);
						maleImageView.setImageResource(R.drawable.male_unchecked);
					}
				});
				femaleImageView.startAnimation(rotateAnim);
			}
		});
	}
	
	
	private String mImagePath;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any OK result records UPLOAD_HEAD before checking which picker returned.
		if(resultCode == Activity.RESULT_OK){
			MobTool.onEvent(getActivity(), MobEvent.UPLOAD_HEAD);
			if(requestCode == PICK_FROM_GALLERY && data != null){
				changeAvatar = true;
				Uri uri = data.getData();
				
				if(uri != null){
					Bitmap bm;
					
					// A file URI gives the path directly. Other URIs are resolved through the
					// MediaStore DATA column, with the cursor closed in finally.
					if("file".equals(uri.getScheme()) && mImageView != null && uri.getPath() != null)
					{
						bm = BitmapUtil.getSmallBitmap(uri.getPath());
						mImagePath = uri.getPath();
						// A null bitmap keeps the old picture, but mImagePath and changeAvatar are
						// already updated, so the file is still sent.
						if(bm != null){
							mImageView.setImageBitmap(bm);
						}
					}else{
						String[] projection = { MediaStore.Images.Media.DATA };
				        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
						if(cursor != null){
							try {
								if(cursor.moveToFirst()){
							        int columnIndex = cursor.getColumnIndex(projection[0]);
							        if(columnIndex >= 0){
								        mImagePath = cursor.getString(columnIndex);
								        bm = BitmapUtil.getSmallBitmap(mImagePath);
								        mImageView.setImageBitmap(bm);
							        }
								}
							} finally {
						        cursor.close();
							}
						}
					}
				}
			}
			else if(requestCode == PICK_FROM_CAMERA && mPictureUri != null){
				// The camera wrote its photo to the URI chosen in pickFromCamera, so that URI's
				// path is the image file.
				changeAvatar = true;
				
				mImagePath = mPictureUri.getPath();
		        Bitmap bm = BitmapUtil.getSmallBitmap(mImagePath);
		        mImageView.setImageBitmap(bm);
				
			}
		}
	}
	
	/**
	 * Shows the progress popup and marks a request in flight. It then sends the optional avatar
	 * stream with gender, status and nickname.
	 */
	private void updateInfo() {
		MobTool.onEvent(getActivity(), MobEvent.MODIFY_BUTTON);

        if(progressPopupWindow == null){
            progressPopupWindow = new ProgressPopupWindow(getBaseActivity());
        }
        progressPopupWindow.show();

		reqFinish = false;
		Params params = new Params(this);
		
		Debug.print("mImagePath", mImagePath + "");
		// The avatar is sent only when a new image was picked. If the file is missing, the error
		// is logged and the other fields still go out.
		if(!TextUtils.isEmpty(mImagePath) && changeAvatar){
			FileInputStream fis;
			try {
				// Uploads the file that BitmapUtil.getSmallBitmapFile returns for the picked path,
				// not the picked path itself.
				fis = new FileInputStream(BitmapUtil.getSmallBitmapFile(getActivity(), mImagePath));
				params.put("avatar", fis);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				MB.d("loge", "image file not found");
			}
		}
		params.put("gender", sex);
		params.put("personal_status", personal_status);
		params.put("nickname", nick_name);

		HTTP_REQUEST.UPDATE_USER_INFO.execute(params, new MBResponseListener(getActivity()) {
			@Override
			public void onMBResponseSuccess(JSONObject response) {
				super.onMBResponseSuccess(response);
				NewInfo newInfo = PojoParser.parseNewInfo(response.toString());
				// Only the avatar URL is taken from the reply; the other fields were stored before
				// the request.
				mProfileConstant.setAvatarUrl(newInfo.getAvatar_url());

				ToastUtil.showToast(getActivity(), "资料更新成功");

				sendBroadcast(new Intent(ACTION.ACTION_USER_STATUS_CHANGE));
			}

			@Override
			public void onMBResponseFailure(JSONObject response) {
				super.onMBResponseFailure(response);

				// If the status cannot be parsed, no toast is shown, but the failure event is
				// still logged.
				Status status = PojoParser.parseStatus(response.toString());
				if (status != null) {
					ToastUtil.showToast(getActivity(), status.getMsg());
				}

                MobTool.onEvent(getActivity(), MobEvent.FAIL_MODIFY, response.toString());
			}

			@Override
			public void onMBResponseHaveFinished() {
				super.onMBResponseHaveFinished();
				// Runs when the request ends, letting saves happen again and hiding the popup.
				reqFinish = true;
                progressPopupWindow.dismiss();
			}
		}, 500);
	}

	/**
	 * Request codes that onActivityResult uses to tell the two pickers apart.
	 */
	private static final int PICK_FROM_GALLERY = 0;
	private static final int PICK_FROM_CAMERA = 1;

	/**
	 * Output file for the camera. It is set before launching and read back when the result
	 * arrives.
	 */
	private Uri mPictureUri;
	public void pickFromGallery(){
        Intent mediaChooser = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Checks that a gallery app exists before launching; otherwise a toast is shown.
        if (mediaChooser.resolveActivity(getActivity().getPackageManager()) != null)
            startActivityForResult(mediaChooser, PICK_FROM_GALLERY);
        else
            Toast.makeText(getActivity(), "无法启动", Toast.LENGTH_SHORT).show();
    }
	
	public void pickFromCamera(){

        Intent mediaChooser = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // A null URI means no output file could be made, so the camera is not started.
        mPictureUri = StorageHelper.getOutputMediaFileUri(getActivity());

        if (mPictureUri == null)
        	Toast.makeText(getActivity(), "请检查SD卡", Toast.LENGTH_SHORT).show();
        else
        {
            mediaChooser.putExtra(MediaStore.EXTRA_OUTPUT, mPictureUri);

            if (mediaChooser.resolveActivity(getActivity().getPackageManager()) != null)
                startActivityForResult(mediaChooser, PICK_FROM_CAMERA);
            else
            	Toast.makeText(getActivity(), "无法启动", Toast.LENGTH_SHORT).show();
        }
    }

	private ProgressPopupWindow progressPopupWindow;
	/**
	 * Counts back presses from both the toolbar and the hardware key; its parity decides between
	 * warning and leaving.
	 */
	private int backTimes = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Same rule as the toolbar back, but skipped in the splash flow. Returning true
			// consumes the key so the screen stays open; the next press (odd count) reaches super.
			if(mStatusAdapter != null && !isFromSplash && backTimes++%2 == 0 &&
                    (mProfileConstant.getGender()!=sex ||
                            mProfileConstant.getPersonal_status()!=mStatusAdapter.getChoosedStatus() ||
                            !mProfileConstant.getNickname().equals(mNickName.getText().toString()) || changeAvatar)) {
                ToastUtil.showToast(getActivity(), "您修改了资料但是没有保存哦");
                return true;
            }
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
