/*
 * Builds and submits network requests for the signed-in user's profile, relationships, pictures
 * and phone binding, and also scans the device contacts for phone numbers. Each public method
 * builds an AmayaRequest with a URL and an IAmayaListener, or an upload with an IUploadListener,
 * and hands it to submit. Outcomes reach callers only through objects passed to post, never
 * through return values. parseData turns the raw response text into the type that onResponse
 * receives, and some parseData bodies also update the shared XApplication.user and values saved
 * through AmayaSPUtil. Error callbacks post only when checkErrorCode accepts the code.
 */
package com.teldavo.dajie.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.FreshBean;
import com.teldavo.dajie.bean.PhoneBean;
import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.bean.UserView;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.AmayaSPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModel extends AmayaModel {

	private String TAG = UserModel.class.getSimpleName();
	/**
	 * Created eagerly when the class loads, and instance returns this same object, so reTryCount
	 * is shared by every caller.
	 */
	private static UserModel userModel = new UserModel();

	/**
	 * Counts userQuit attempts on the shared instance since the last success or give-up.
	 */
	private int reTryCount;

	public static UserModel instance() {
		return userModel;
	}

	public void loadUserInfo(final boolean ifSave, final int userId) {
		AmayaRequest<User> request = new AmayaRequest<>(true, true, true, String.format("user?userId=%1$d", userId),
				new IAmayaListener<User>() {

					@Override
					public void onResponse(User data) {

						// A null parse result becomes a UserInfoError with code 924; otherwise the
						// User object itself is posted rather than a wrapper event.
						if (data == null)
							post(new AmayaEvent.UserInfoError(userId, 924, "user is empty"));
						else
							post(data);
					}

					@Override
					public void onErrorResponse(int code, String errorMsg) {

						AmayaLog.i(TAG, "onErrorResponse()...code:" + code + "...errorMsg:" + errorMsg);
						if (checkErrorCode(code))
							post(new AmayaEvent.UserInfoError(userId, code, errorMsg));
					}

					@Override
					public User parseData(String data) {

						AmayaLog.i(TAG, "loadUserInfo()...data:" + data);
						User user = JSON.parseObject(data, User.class);

						// With ifSave set, the freshly parsed user replaces XApplication.user.
						// Some fields are carried over from the old object: the image path and
						// token only when the new ones are empty, and the three relationship
						// counts and the location in every case.
						if (ifSave && user != null) {

							if (TextUtils.isEmpty(user.getUserImagePath())
									&& !TextUtils.isEmpty(XApplication.user.getUserImagePath())) {
								user.setUserImagePath(XApplication.user.getUserImagePath());
							}

							if (TextUtils.isEmpty(user.getToken()))
								user.setTocken(XApplication.user.getToken());

							// The counts and coordinates must be read here, before the assignment
							// below, because afterwards XApplication.user refers to the new object
							// and the old values are lost.
							int numFollow = XApplication.user.getNumFollow();
							int numFans = XApplication.user.getNumFans();
							int numFriend = XApplication.user.getNumFriend();

							double lat = XApplication.user.getLatitude();
							double lng = XApplication.user.getLongitude();

							XApplication.user = user;
							XApplication.user.setNumFans(numFans);
							XApplication.user.setNumFriend(numFriend);
							XApplication.user.setNumFollow(numFollow);

							XApplication.user.setLatitude(lat);
							XApplication.user.setLongitude(lng);

							// The place names and the whole user are persisted through AmayaSPUtil
							// only when ifSave is true, while the picture sort below runs either
							// way.
							AmayaSPUtil.save("country", user.getCountryName());
							AmayaSPUtil.save("town", user.getTownName());
							AmayaSPUtil.save("village", user.getVillageName());
							AmayaSPUtil.saveUser(user);
						}

						// Pictures are sorted oldest first by createTime. For example, times 100
						// and 250 compare as -1, so 100 comes first.
						if (user != null && user.getPictures() != null) {
							Collections.sort(user.getPictures(), new Comparator<Picture>() {
								@Override
								public int compare(Picture lhs, Picture rhs) {
									return lhs.getCreateTime() < rhs.getCreateTime() ? -1
											: (lhs.getCreateTime() == rhs.getCreateTime() ? 0 : 1);
								}
							});
						}
						return user;
					}
				});
		submit(request);
	}

	public void getNumsOfFriendsFollowsFans() {

		// The userId in the URL is always formatted as 0, giving relationship/count?userId=0.
		AmayaRequest<String> request = new AmayaRequest<>(true, true, true,
				String.format("relationship/count?userId=%1$d", 0), new IAmayaListener<String>() {

			@Override
			public void onResponse(String data) {
				// Listeners refresh from the counts parseData stored.
				post(new AmayaEvent.GetMineNumsOk());
			}

			@Override
			public void onErrorResponse(int code, String errorMsg) {
				if (checkErrorCode(code))
					post(new AmayaEvent.GetMineNumsError(code, errorMsg));
			}

			@Override
			public String parseData(String data) throws JSONException {

				AmayaLog.e(TAG, "getNumsOfFriendsFollowsFans...data:" + data);

				JSONObject jsonObject = new JSONObject(data);
				// Each count arrives as text and goes through Integer.parseInt. A missing key
				// makes optString return an empty string, and parseInt then throws
				// NumberFormatException. The friends count is stored plus one, so friends "5"
				// saves 6 both in memory and under amaya_user_friend.
				int numFriend = Integer.parseInt(jsonObject.optString("friends"));
				XApplication.user.setNumFriend(numFriend + 1);
				AmayaSPUtil.save("amaya_user_friend", numFriend + 1);

				int numFans = Integer.parseInt(jsonObject.optString("fans"));
				XApplication.user.setNumFans(numFans);
				AmayaSPUtil.save("amaya_user_fans", numFans);

				int numFollow = Integer.parseInt(jsonObject.optString("follows"));
				XApplication.user.setNumFollow(numFollow);
				AmayaSPUtil.save("amaya_user_follow", numFollow);
				// Returns null because the counts are already stored, and onResponse never reads
				// its argument.
				return null;
			}
		});
		submit(request);
	}

	public void loadUserFriendsList(int state, int page, int size) {
		AmayaRequest<List<UserView>> request = new AmayaRequest<>(true, true, true,
				String.format("relationship/list?state=%1$d&page=%2$d&size=%3$d", state, page, size),
				new IAmayaListener<List<UserView>>() {

					@Override
					public void onResponse(List<UserView> data) {

						// A null or empty list is reported as SendFriendsListError with code 0,
						// not as an empty success.
						if (data == null || data.size() <= 0)
							post(new AmayaEvent.SendFriendsListError(0, "data is null"));
						else
							post(new AmayaEvent.SendFriendsListOk(data));
					}

					@Override
					public void onErrorResponse(int code, String errorMsg) {

						if (checkErrorCode(code))
							post(new AmayaEvent.SendFriendsListError(code, errorMsg));
					}

					@Override
					public List<UserView> parseData(String data) {
						return JSON.parseArray(data, UserView.class);

					}
				});
		submit(request);
	}

	public void delFriend(final int userToid, final View v, final boolean isDel, final boolean isFromFriend) {
		// Deletion goes through updateState with state 0 and isFromFans false; isDel is passed
		// through and decides which family of events is posted.
		updateState("relationship/delete", userToid, 0, v, isDel, false, isFromFriend);
	}

	/**
	 * Shared by delFriend and postFriendsFollow, which differ only in url and flags. userToId and
	 * state are always sent as parameters, while the View and the flags are not sent but echoed
	 * back in the posted events.
	 */
	private void updateState(String url, final int userToid, final int state, final View v, final boolean isDel,
							 final boolean isFromFans, final boolean isFromFriend) {
		AmayaRequest<String> request = new AmayaRequest<String>(url, new IAmayaListener<String>() {

			@Override
			public void onResponse(String data) {
				AmayaLog.i(TAG, "onResponse...data:" + data);
				// isDel true posts DeleteFollowOk; otherwise AddFollowOk carries the view and
				// state the caller passed in.
				if (isDel) {

					post(new AmayaEvent.DeleteFollowOk(userToid, isDel, isFromFriend));
				} else {
					post(new AmayaEvent.AddFollowOk(userToid, v, state, isFromFans));
				}
			}

			@Override
			public void onErrorResponse(int code, String errorMsg) {
				if (checkErrorCode(code)) {
					AmayaLog.i(TAG, "onResponse...errorMsg:" + errorMsg + "...code:" + code);
					if (isDel)
						post(new AmayaEvent.DeleteFollowError(userToid, code, errorMsg));
					else {
						post(new AmayaEvent.AddFollowError(userToid, code, errorMsg));
					}
				}
			}

			@Override
			public String parseData(String data) {
				return data;
			}
		});
		request.addParam("userToId", userToid);
		request.addParam("state", state);
		submit(request);
	}

	public void postFriendsFollow(int userToid, int state, View v, boolean isFromFans) {
		// Follow requests go to relationship with isDel false, so only AddFollowOk or
		// AddFollowError can result, and isFromFriend is fixed to false.
		updateState("relationship", userToid, state, v, false, isFromFans, false);
	}

	public void updateAllAddress(final int country, final int town, final int village) {

		AmayaRequest<String> request = new AmayaRequest<>(false, true, true, "user", new IAmayaListener<String>() {

			@Override
			public void onResponse(String data) {
				// Success reports code 200 together with the raw response text.
				post(new AmayaEvent.UpdateLocationEvent(true, 200, data));
			}

			@Override
			public void onErrorResponse(int code, String errorMsg) {
				if (checkErrorCode(code))
					post(new AmayaEvent.UpdateLocationEvent(false, code, errorMsg));
			}

			@Override
			public String parseData(String data) throws JSONException {
				return data;
			}
		});

		// Town and country are sent only when positive. Village is always sent: a positive village
		// as given, otherwise country times 10000. So country 3 with village 0 sends village
		// 30000, and country 0 with village 0 sends 0.
		if (town > 0)
			request.addParam("town", Integer.toString(town));
		if (country > 0)
			request.addParam("country", Integer.toString(country));
		if (village > 0)
			request.addParam("village", Integer.toString(village));
		else
			request.addParam("village", Integer.toString(country * 10000));

		submit(request);
	}

	public void postMineUpdataInfo(boolean isInterst, final String name, final String newInfo, final boolean flag) {

		String url;
		// isInterst selects the user/interest endpoint instead of user; the parameter building
		// below is the same for both.
		if (isInterst) {
			url = "user/interest";
		} else {
			url = "user";
		}

		AmayaRequest<String> request = new AmayaRequest<>(url, new IAmayaListener<String>() {

			@Override
			public void onResponse(String data) {
				// name, newInfo and flag are not read from the response; the event echoes them
				// unchanged.
				post(new AmayaEvent.PostMineSettingUpdateOk(name, newInfo, flag));
			}

			@Override
			public void onErrorResponse(int code, String errorMsg) {
				if (checkErrorCode(code))
					post(new AmayaEvent.PostMineSettingUpdateError(code, errorMsg));
			}

			@Override
			public String parseData(String data) throws JSONException {
				return data;
			}
		});

		if (name == "age") {
			int ageInfo = Integer.parseInt(newInfo);
			request.addParam(name, ageInfo);
		} else if (name.equals("city") || name.equals("province")
				|| name.equals("country") || name.equals("village")) {
			// These location fields are sent as ints, so newInfo must be numeric text. Otherwise
			// Integer.parseInt throws NumberFormatException and the method exits before submit is
			// reached.
			int info = Integer.parseInt(newInfo);
			request.addParam(name, info);
		} else if (name.equals("content")) {
			// For content, operationType 1 is always added, but the content itself only when
			// non-empty, so an empty newInfo sends only operationType.
			request.addParam("operationType", "1");
			if (!TextUtils.isEmpty(newInfo))
				request.addParam(name, newInfo);
		} else {
			request.addParam(name, newInfo);
		}

		submit(request);
	}

	public void postMineTopImage(final String image, final boolean flag) {

		// The file map stays null when image is null or empty, so submit then receives null
		// instead of a map.
		HashMap<String, String> file = null;
		if (!TextUtils.isEmpty(image)) {
			file = new HashMap<>();
			file.put("image", image);
		}

		submit("user", true, "image", file, null, new IUploadListener() {

			@Override
			public void uploadOk(String data) {
				AmayaLog.i(TAG, "postMineTopImage()...ok:" + data);
				// The event carries the local image path and flag that were passed in, not
				// anything from the response.
				post(new AmayaEvent.UploadTopImageOk(image, flag));
			}

			@Override
			public void uploadError(int code, String message) {

				if (checkErrorCode(code)) {
					AmayaLog.i(TAG, "postMineTopImage()...error...code:" + code + "...errorMsg:" + message);
					post(new AmayaEvent.UploadTopImageError(code, message));
				}
			}
		});
	}

	public void postMinePictures(List<String> images) {
		HashMap<String, String> files = null;
		if (images != null && images.size() > 0) {
			files = new HashMap<>();
			// Each path is keyed as image plus its index, so two paths become image0 and image1. A
			// null or empty list leaves files null.
			for (int i = 0; i < images.size(); i++) {
				files.put("image" + i, images.get(i));
			}
		}

		submit("user/upuserimage", files, null, new IUploadListener() {

			@Override
			public void uploadOk(String data) {
				AmayaLog.i(TAG, "postMinePictures()...ok:" + data);

				// The response's data array is converted to Picture objects. If that array is
				// absent, nothing is posted at all, neither success nor error.
				JSONArray pictureArray = JSON.parseObject(data).getJSONArray("data");
				if (pictureArray != null) {

					List<Picture> pictures = JSON.parseArray(pictureArray.toJSONString(), Picture.class);
					post(new AmayaEvent.PostMineImagesOk(pictures));
					AmayaLog.i(TAG, "postMinePictures()...size:::" + pictures.size());
				}
			}

			@Override
			public void uploadError(int code, String message) {
				if (checkErrorCode(code))
					post(new AmayaEvent.PostMineImagesError(code, message));
				// This log line runs for every upload error, whether or not checkErrorCode let the
				// event through.
				AmayaLog.i(TAG, "postMinePictures()...error:...code:" + code + "...msg:" + message);
			}
		});
	}

	public void removeImage(final int id, final int position) {

		AmayaRequest<String> request = new AmayaRequest<>(true, true, true, String.format("deleimage?id=%1$d", id),
				new IAmayaListener<String>() {

					@Override
					public void onResponse(String data) {
						AmayaLog.i(TAG, "removeId()...ok:" + data);
						// Posts the caller's position back, with 0 as the event's first argument.
						post(new AmayaEvent.ImageUpgradeEventOk(0, position));
					}

					@Override
					public void onErrorResponse(int code, String errorMsg) {
						if (checkErrorCode(code)) {
							AmayaLog.i(TAG, "removeId()...error...code:" + code + "...msg:" + errorMsg);
							post(new AmayaEvent.ImageUpgradeEventError(code, errorMsg));
						}

					}

					@Override
					public String parseData(String data) throws JSONException {

						return data;
					}
				});

		submit(request);
	}

	/**
	 * userId is never sent; only teldavoId goes into the request. userId is echoed in SayHiEvent,
	 * whose boolean separates success from a checked error.
	 */
	public void sayHi(final int userId, int teldavoId) {
		AmayaRequest<String> request = new AmayaRequest<>(false, true, true, "easemob/friend", new IAmayaListener<String>() {

			@Override
			public void onResponse(String data) {
				post(new AmayaEvent.SayHiEvent(userId, true));
			}

			@Override
			public void onErrorResponse(int code, String errorMsg) {
				if (checkErrorCode(code))
					post(new AmayaEvent.SayHiEvent(userId, false));
			}

			@Override
			public String parseData(String data) throws JSONException {
				return data;
			}
		});

		request.addParam("teldavoId", teldavoId);

		submit(request);
	}

	public void getAllFriends() {

		AmayaRequest<HashMap<String, UserView>> request = new AmayaRequest<>(true, true, true, "relationships?",
				new IAmayaListener<HashMap<String, UserView>>() {

					@Override
					public void onResponse(HashMap<String, UserView> data) {

						// An empty map, including one built from an empty array, is reported as
						// AllFriendsError 924; a non-empty map is posted directly.
						if (data == null || data.size() == 0)
							post(new AmayaEvent.AllFriendsError(924, "data is empty"));
						else {
							post(data);
						}
					}

					@Override
					public void onErrorResponse(int code, String errorMsg) {
						if (checkErrorCode(code))
							post(new AmayaEvent.AllFriendsError(code, errorMsg));
					}

					@Override
					public HashMap<String, UserView> parseData(String data) {
						List<UserView> userViews = JSON.parseArray(data, UserView.class);
						HashMap<String, UserView> maps = new HashMap<>();
						if (userViews != null && userViews.size() > 0) {
							for (int i = 0; i < userViews.size(); i++) {
								UserView view = userViews.get(i);
								// Entries are keyed by phone, so when two share a number the later
								// one replaces the earlier in the map.
								maps.put(view.getPhone(), view);
							}
						}
						return maps;
					}
				});
		submit(request);
	}

	public void getPhones() {
		// The contact scan runs inside a Runnable handed to submit, and its outcome is reported
		// only by the events posted at its end.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				ContentResolver cr = XApplication.getContext().getContentResolver();
				// Contacts are read ordered by the sort_key column. A null cursor skips straight
				// to the empty-result error.
				Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "sort_key");
				List<PhoneBean> phones = null;
				if (cursor != null) {
					try {

						if (cursor.getCount() > 0) {
							// The initial capacity is the contact count, but the list can grow
							// past it because each contact adds one bean per phone number.
							phones = new ArrayList<>(cursor.getCount());
							cursor.moveToFirst();
							do {

								int contactID = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));

								int hasPhoneNumber = cursor.getInt(
										cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
								String contactName = cursor.getString(
										cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
								// Only contacts flagged as having a number trigger the second
								// query on the phone table, filtered by this contact's id.
								if (hasPhoneNumber > 0) {
									// collect every number stored for this contact
									String[] projection = { ContactsContract.CommonDataKinds.Phone.NUMBER };
									String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?";
									String[] selectionArgs = { contactID + "" };
									Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
											projection, selection, selectionArgs, null);

									if (phoneCursor != null && phoneCursor.getCount() > 0) {

										phoneCursor.moveToFirst();
										do {

											String phoneNumber = phoneCursor.getString(phoneCursor
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

											// Every number becomes its own PhoneBean under the
											// contact's display name, so a contact with two
											// numbers yields two entries.
											PhoneBean bean = new PhoneBean(contactName, phoneNumber);
											phones.add(bean);

										} while (phoneCursor.moveToNext());

									}
									phoneCursor.close();
								}
							} while (cursor.moveToNext());
						}
					} catch (Exception e) {
						// Any exception ends the scan, but the entries gathered so far are still
						// posted below, and the outer cursor is closed in finally.
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}

				// No cursor, no contacts or no numbers all lead to PhoneListError 924.
				if (phones == null || phones.size() == 0) {
					post(new AmayaEvent.PhoneListError(924, "data is empty"));
				} else {
					post(new AmayaEvent.PhoneList(phones));
				}
			}
		};
		submit(runnable);
	}

	public void changePic(final int id, final String pic) {
		HashMap<String, String> file = null;
		if (!TextUtils.isEmpty(pic)) {
			file = new HashMap<>();
			file.put("image", pic);
		}

		// The picture id always travels as a text field, while the file map is null when pic is
		// empty.
		HashMap<String, String> text = new HashMap<>();
		text.put("id", String.valueOf(id));

		submit("updateimage", "image", file, text, new IUploadListener() {

			@Override
			public void uploadOk(String data) {
				AmayaLog.i(TAG, "changePic()...ok:" + data);
				// Success echoes the local pic path rather than anything parsed from the response.
				post(new AmayaEvent.ChangePicOk(pic));
			}

			@Override
			public void uploadError(int code, String message) {

				if (checkErrorCode(code)) {
					AmayaLog.i(TAG, "postMineTopImage()...error...code:" + code + "...errorMsg:" + message);
					post(new AmayaEvent.ChangePicError(code, message));
				}
			}
		});
	}

	public void searchID(String number) {

		// number is inserted as text with %s, unlike the integer ids formatted with %d elsewhere
		// in this class.
		AmayaRequest<UserView> request = new AmayaRequest<>(true, true, true,
				String.format("search?teldavoId=%1$s", number), new IAmayaListener<UserView>() {

					@Override
					public void onResponse(UserView data) {
						post(new AmayaEvent.SearchUserEvent(data));
					}

					@Override
					public void onErrorResponse(int code, String errorMsg) {
						// A checked error posts SearchUserEvent with null, so subscribers see a
						// null user on failure.
						if (checkErrorCode(code))
							post(new AmayaEvent.SearchUserEvent(null));
					}

					@Override
					public UserView parseData(String data) throws JSONException {

						return JSON.parseObject(data, UserView.class);
					}
				});
		submit(request);
	}

	/**
	 * Each error that passes checkErrorCode calls this method again. The post-increment lets
	 * counts 0 to 3 through, so at most four requests go out. The fifth call sees 4, resets the
	 * count to zero and stops. A success resets the count too.
	 */
	public void userQuit() {

		// give up after a few failed attempts
		if (reTryCount++ > 3) {
			reTryCount = 0;
			return;
		}

		AmayaRequest<String> request = new AmayaRequest<>(true, true, true, "user/quit?", new IAmayaListener<String>() {

			@Override
			public void onResponse(String data) {
				// Success resets the shared counter, so the next userQuit starts a fresh round of
				// attempts.
				reTryCount = 0;
			}

			@Override
			public void onErrorResponse(int code, String errorMsg) {

				if (checkErrorCode(code))
					userQuit();
			}

			@Override
			public String parseData(String data) throws JSONException {
				return data;
			}
		});
		submit(request);
	}

	public void bindPhone(final String phoneNumber) {
		AmayaLog.e(TAG, "bindPhone()...phoneNumber=" + phoneNumber);
		AmayaRequest<String> request = new AmayaRequest<>(false, true, true, "user", new IAmayaListener<String>() {

			@Override
			public void onResponse(String data) {
				AmayaLog.e(TAG, "bindPhone.onResponse()...data=" + data);
				// The number is persisted under amaya_user_phone only after the server accepts it.
				// The success event uses code 0 and carries the number.
				AmayaSPUtil.save("amaya_user_phone", phoneNumber);
				post(new AmayaEvent.BindPhoneEvent(true, 0, phoneNumber));
			}

			@Override
			public void onErrorResponse(int code, String errorMsg) {

				if (checkErrorCode(code))
					post(new AmayaEvent.BindPhoneEvent(false, code, errorMsg));
			}

			@Override
			public String parseData(String data) throws JSONException {
				return data;
			}
		});

		request.addParam("phone", phoneNumber);
		submit(request);
	}

	public void loadNewestFresh(final int userId) {
		// Requests page 0 with size 1 for the given user, so at most the newest entry is asked
		// for.
		AmayaRequest<String[]> request = new AmayaRequest<>(true, true, true,
				String.format("fresh/list?page=%1$d&size=%2$d&userId=%3$d", 0, 1, userId),
				new IAmayaListener<String[]>() {

					@Override
					public void onResponse(String[] data) {
						post(new AmayaEvent.UserInfoNewestEvent(userId, data));
					}

					@Override
					public void onErrorResponse(int code, String errorMsg) {
						// On a checked error, the event carries null in place of the array.
						if (checkErrorCode(code))
							post(new AmayaEvent.UserInfoNewestEvent(userId, null));
					}

					@Override
					public String[] parseData(String data) throws JSONException {
						com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(data);
						// getIntValue yields 0 when sum is missing, so the first array slot is
						// then "0".
						int sum = json.getIntValue("sum");
						String thumbPath = json.getString("thumbPath");

						FreshBean fresh = json.getObject("freshs", FreshBean.class);
						// The result is positional: index 0 is sum as text, index 1 is thumbPath,
						// and index 2 is the fresh content, or null when freshs is absent. For
						// example, sum 7 gives "7" at index 0.
						String[] args = { Integer.toString(sum), thumbPath, fresh == null ? null : fresh.getContent() };
						AmayaLog.e(TAG, "loadNewestFresh()...sum=" + args[0] + "--content=" + args[2]);
						return args;
					}
				});

		submit(request);
	}
}
