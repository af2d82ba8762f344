package com.teldavo.dajie.util;

import android.view.View;

import com.teldavo.dajie.bean.Evaluate;
import com.teldavo.dajie.bean.FreshBean;
import com.teldavo.dajie.bean.PhoneBean;
import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.bean.UserView;
import com.teldavo.dajie.bean.Version;
import com.teldavo.dajie.bean.Winning;

import java.util.List;
import java.util.Map;

/**
 * The events posted on the EventBus (de.greenrobot.event): each nested class is one kind, its
 * public fields are what the subscribers read. Error events carry the server's code and message.
 */
public class AmayaEvent {

    /** Following a user succeeded; view is the tapped button, state the new relation. */
    public static class AddFollowOk {
        public int userId;
        public View view;
        public int state;
        public boolean isFromFans;

        public AddFollowOk(int userId, View view, int state, boolean isFromFans) {
            this.userId = userId;
            this.view = view;
            this.state = state;
            this.isFromFans = isFromFans;
        }
    }

    /** Failure, with the server's code and message. */
    public static class AddFollowError {
        public int userId;
        public int code;
        public String msg;

        public AddFollowError(int userId, int code, String msg) {
            this.userId = userId;
            this.code = code;
            this.msg = msg;
        }
    }

    /** Unfollowing (or deleting a friend) succeeded. */
    public static class DeleteFollowOk {
        public int userId;
        public boolean isDel;
        public boolean isFromFriend;

        public DeleteFollowOk(int userId, boolean isDel, boolean isFromFriend) {
            this.userId = userId;
            this.isDel = isDel;
            this.isFromFriend = isFromFriend;
        }
    }

    /** Failure, with the server's code and message. */
    public static class DeleteFollowError {
        public int userId;
        public int code;
        public String msg;

        public DeleteFollowError(int userId, int code, String msg) {
            this.userId = userId;
            this.code = code;
            this.msg = msg;
        }
    }

    /** Failure, with the server's code and message. */
    public static class AllFriendsError {
        public int code;
        public String msg;

        public AllFriendsError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** Result of binding a phone number (msg is the number on success). */
    public static class BindPhoneEvent {
        public boolean success;
        public int code;
        public String msg;

        public BindPhoneEvent(boolean success, int code, String msg) {
            this.success = success;
            this.code = code;
            this.msg = msg;
        }
    }

    /** Whether a phone number can still register; isPagePhone tells which page asked. */
    public static class CanRegisteEvent {
        public boolean isPagePhone;
        public boolean success;
        public int code;
        public String msg;

        public CanRegisteEvent(boolean isPagePhone, boolean success, int code, String msg) {
            this.isPagePhone = isPagePhone;
            this.success = success;
            this.code = code;
            this.msg = msg;
        }
    }

    /** Result of checking an SMS code. */
    public static class CheckCodeEvent {
        public boolean success;
        public int code;
        public String msg;

        public CheckCodeEvent(boolean success, int code, String msg) {
            this.success = success;
            this.code = code;
            this.msg = msg;
        }
    }

    /** A profile picture was replaced; data is the new local image. */
    public static class ChangePicOk {
        public String data;

        public ChangePicOk(String data) {
            this.data = data;
        }
    }

    /** Failure, with the server's code and message. */
    public static class ChangePicError {
        public int code;
        public String msg;

        public ChangePicError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** The region list could not be loaded. */
    public static class CityEventError {
    }

    /** Failure, with the server's code and message. */
    public static class CouponListError {
        public int code;
        public String msg;

        public CouponListError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** Failure, with the server's code and message. */
    public static class CouponDetailError {
        public int code;
        public String msg;

        public CouponDetailError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** Failure, with the server's code and message. */
    public static class FreshBeanError {
        public int code;
        public String msg;

        public FreshBeanError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** Result of deleting the post freshId shown at position. */
    public static class FreshDeleteEvent {
        public int freshId;
        public int position;
        public boolean success;

        public FreshDeleteEvent(int freshId, int position, boolean success) {
            this.freshId = freshId;
            this.position = position;
            this.success = success;
        }
    }

    /** Failure, with the server's code and message. */
    public static class FreshLikeUsersError {
        public int code;
        public String msg;

        public FreshLikeUsersError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** Result of reporting a post. */
    public static class FreshReportEvent {
        public int reportId;
        public int position;
        public boolean success;

        public FreshReportEvent(int reportId, int position, boolean success) {
            this.reportId = reportId;
            this.position = position;
            this.success = success;
        }
    }

    /** A post has no (more) comments. */
    public static class GetEvaluatesEmpty {
    }

    /** Failure, with the server's code and message. */
    public static class GetEvaluatesError {
        public int code;
        public String msg;

        public GetEvaluatesError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** The signed-in user's friend, fan and follow counters were updated. */
    public static class GetMineNumsOk {
    }

    /** Failure, with the server's code and message. */
    public static class GetMineNumsError {
        public int code;
        public String msg;

        public GetMineNumsError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** The signed-in user's prizes. */
    public static class GetMyWalletOk {
        public List<Winning> info;

        public GetMyWalletOk(List<Winning> info) {
            this.info = info;
        }
    }

    /** Failure, with the server's code and message. */
    public static class GetMyWalletError {
        public int code;
        public String msg;

        public GetMyWalletError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** Pictures for a seller's header grid. */
    public static class GetpolygonHeaderContentOk {
        public List<Picture> info;

        public GetpolygonHeaderContentOk(List<Picture> info) {
            this.info = info;
        }
    }

    /** A profile picture operation succeeded; type 0 is a delete, data then the position. */
    public static class ImageUpgradeEventOk {
        public int type;
        public Object data;

        public ImageUpgradeEventOk(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /** Failure, with the server's code and message. */
    public static class ImageUpgradeEventError {
        public int code;
        public String msg;

        public ImageUpgradeEventError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** Result of liking or unliking a post; msg is the string resource to show. */
    public static class LikeEvent {
        public boolean success;
        public int msg;
        public int type;

        public LikeEvent(boolean success, int msg, int type) {
            this.success = success;
            this.msg = msg;
            this.type = type;
        }
    }

    /** The device's images (ImageModel.loadAllImages): folder path to the image paths in it. */
    public static class LoadImagesOk {
        public Map<String, List<String>> maps;

        public LoadImagesOk(Map<String, List<String>> maps) {
            this.maps = maps;
        }
    }

    /** Posts loaded for a list (or code/msg when there are none). */
    public static class LoadRefreshData {
        public List<FreshBean> list;
        public int code;
        public String msg;

        public LoadRefreshData(List<FreshBean> list, int code, String msg) {
            this.list = list;
            this.code = code;
            this.msg = msg;
        }
    }

    /** Sign-in succeeded; type 0 phone, 1 QQ, 2 WeChat. */
    public static class LoginEvent {
        public int type;
        public User user;

        public LoginEvent(int type, User user) {
            this.type = type;
            this.user = user;
        }
    }

    /** Failure, with the server's code and message. */
    public static class LoginEventError {
        public int type;
        public int code;
        public String msg;

        public LoginEventError(int type, int code, String msg) {
            this.type = type;
            this.code = code;
            this.msg = msg;
        }
    }

    /** A tab of the main screen was tapped. */
    public static class MainTabClickEvent {
        public int index;

        public MainTabClickEvent(int index) {
            this.index = index;
        }
    }

    /** New notices arrived; count is how many. */
    public static class NewPushEvent {
        public int count;

        public NewPushEvent(int count) {
            this.count = count;
        }
    }

    /** The unread notice counts (code 0), or a failure. */
    public static class NotificationCountError {
        public String[] data;
        public int code;
        public String msg;

        public NotificationCountError(String[] data, int code, String msg) {
            this.data = data;
            this.code = code;
            this.msg = msg;
        }
    }

    /** Failure, with the server's code and message. */
    public static class NotificationListError {
        public int code;
        public String msg;

        public NotificationListError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** The phone book contacts. */
    public static class PhoneList {
        public List<PhoneBean> list;

        public PhoneList(List<PhoneBean> list) {
            this.list = list;
        }
    }

    /** Failure, with the server's code and message. */
    public static class PhoneListError {
        public int code;
        public String msg;

        public PhoneListError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** The signed-in user's pictures after an upload. */
    public static class PostMineImagesOk {
        public List<Picture> data;

        public PostMineImagesOk(List<Picture> data) {
            this.data = data;
        }
    }

    /** Failure, with the server's code and message. */
    public static class PostMineImagesError {
        public int code;
        public String msg;

        public PostMineImagesError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** A profile field (name) was set to content; flag marks a field filled for the first time. */
    public static class PostMineSettingUpdateOk {
        public String name;
        public String content;
        public boolean flag;

        public PostMineSettingUpdateOk(String name, String content, boolean flag) {
            this.name = name;
            this.content = content;
            this.flag = flag;
        }
    }

    /** Failure, with the server's code and message. */
    public static class PostMineSettingUpdateError {
        public int code;
        public String msg;

        public PostMineSettingUpdateError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** Failure, with the server's code and message. */
    public static class PrizeUsersError {
        public int code;
        public String msg;

        public PrizeUsersError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** A page of posts for the feed (isFriendList: friends' posts only). */
    public static class RefreshList {
        public boolean isFriendList;
        public List<FreshBean> list;

        public RefreshList(boolean isFriendList, List<FreshBean> list) {
            this.isFriendList = isFriendList;
            this.list = list;
        }
    }

    /** No page of posts; code 926 means there are none. */
    public static class RefreshListError {
        public boolean isFriendList;
        public int code;
        public String msg;

        public RefreshListError(boolean isFriendList, int code, String msg) {
            this.isFriendList = isFriendList;
            this.code = code;
            this.msg = msg;
        }
    }

    /** Sign-up succeeded. */
    public static class RegisterEvent {
    }

    /** Failure, with the server's code and message. */
    public static class RegisterEventError {
        public int code;
        public String msg;

        public RegisterEventError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** A picture was removed in the image viewer: its path and position. */
    public static class RemoveImgFromViewPager {
        public String path;
        public Integer pos;

        public RemoveImgFromViewPager(String path, Integer pos) {
            this.path = path;
            this.pos = pos;
        }
    }

    /** Result of greeting a user. */
    public static class SayHiEvent {
        public int userId;
        public boolean success;

        public SayHiEvent(int userId, boolean success) {
            this.userId = userId;
            this.success = success;
        }
    }

    /** The user found by a search, or null. */
    public static class SearchUserEvent {
        public UserView userView;

        public SearchUserEvent(UserView userView) {
            this.userView = userView;
        }
    }

    /** Failure, with the server's code and message. */
    public static class SellerListError {
        public int code;
        public String msg;

        public SellerListError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** Failure, with the server's code and message. */
    public static class SellerTypeError {
        public int code;
        public String msg;

        public SellerTypeError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** Result of sending a comment. */
    public static class SendCommentEvent {
        public boolean success;
        public Evaluate evaluate;
        public int code;
        public String msg;

        public SendCommentEvent(boolean success, Evaluate evaluate, int code, String msg) {
            this.success = success;
            this.evaluate = evaluate;
            this.code = code;
            this.msg = msg;
        }
    }

    /** The user picked a new place: province, town and village names. */
    public static class SendCurrentLocOk {
        public String[] addrList;

        public SendCurrentLocOk(String[] addrList) {
            this.addrList = addrList;
        }
    }

    /** A page of friends, fans or follows. */
    public static class SendFriendsListOk {
        public List<UserView> datalist;

        public SendFriendsListOk(List<UserView> datalist) {
            this.datalist = datalist;
        }
    }

    /** Failure, with the server's code and message. */
    public static class SendFriendsListError {
        public int code;
        public String msg;

        public SendFriendsListError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** The shake animation ended. */
    public static class ShakeOverEvent {
    }

    /** Result of a coupon shake. */
    public static class ShakeWinningNumber {
        public boolean success;
        public String msg;

        public ShakeWinningNumber(boolean success, String msg) {
            this.success = success;
            this.msg = msg;
        }
    }

    /** Result of saving the user's place. */
    public static class UpdateLocationEvent {
        public boolean suucess;
        public int code;
        public String msg;

        public UpdateLocationEvent(boolean suucess, int code, String msg) {
            this.suucess = suucess;
            this.code = code;
            this.msg = msg;
        }
    }

    /** The notices were read: the unread count must be asked again. */
    public static class UpdateMsgIdEvent {
    }

    /** The signed-in user's counters changed. */
    public static class UpdateNumberEvent {
    }

    /** A new post was published; data is the server's answer. */
    public static class UploadEditContentOk {
        public String data;

        public UploadEditContentOk(String data) {
            this.data = data;
        }
    }

    /** Failure, with the server's code and message. */
    public static class UploadEditContentError {
        public int code;
        public String msg;

        public UploadEditContentError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** A new avatar was uploaded; data is its local path. */
    public static class UploadTopImageOk {
        public String data;
        public boolean flag;

        public UploadTopImageOk(String data, boolean flag) {
            this.data = data;
            this.flag = flag;
        }
    }

    /** Failure, with the server's code and message. */
    public static class UploadTopImageError {
        public int code;
        public String msg;

        public UploadTopImageError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** The profile from the config screen was saved. */
    public static class UploadUserOK {
    }

    /** Failure, with the server's code and message. */
    public static class UploadUserError {
        public int code;
        public String msg;

        public UploadUserError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** The server no longer knows the signed-in user. */
    public static class UserErrorEvent {
    }

    /** The main screen must close. */
    public static class UserFinish {
    }

    /** Failure, with the server's code and message. */
    public static class UserInfoError {
        public int userId;
        public int code;
        public String msg;

        public UserInfoError(int userId, int code, String msg) {
            this.userId = userId;
            this.code = code;
            this.msg = msg;
        }
    }

    /** A user's newest post: [count, thumbnail path, text], or null. */
    public static class UserInfoNewestEvent {
        public int userId;
        public String[] freshs;

        public UserInfoNewestEvent(int userId, String[] freshs) {
            this.userId = userId;
            this.freshs = freshs;
        }
    }

    /** The user signed out. */
    public static class UserQuitEvent {
    }

    /** The newest version from the server; fromAbout: asked by the user. */
    public static class VersionCheck {
        public boolean fromAbout;
        public Version version;

        public VersionCheck(boolean fromAbout, Version version) {
            this.fromAbout = fromAbout;
            this.version = version;
        }
    }

    /** Failure, with the server's code and message. */
    public static class VersionCheckError {
        public boolean fromAbout;
        public int code;
        public String msg;

        public VersionCheckError(boolean fromAbout, int code, String msg) {
            this.fromAbout = fromAbout;
            this.code = code;
            this.msg = msg;
        }
    }
}
