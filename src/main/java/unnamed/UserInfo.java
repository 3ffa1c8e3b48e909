package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The user of the app. Until a sign-in it is an anonymous, temporary user; {@link LoginRequester}
 * signs a user in and out, and each change of user name or session id reaches the
 * {@link UserChangeListener}s. One instance stands for the app ({@link #getInstance()}).
 */
public class UserInfo {

    private static final UserInfo INSTANCE = new UserInfo();

    private final List<Object> listeners = new ArrayList<>();

    private String userId;
    private String userName;
    private String name;
    private String sid;
    private String password;
    private String mobile;
    private String mobilePassword;
    private String email;
    private String areaCode = "86";
    private String flags = "";
    private String signValid;
    private boolean zoneUser;

    public static UserInfo getInstance() {
        return INSTANCE;
    }

    /** The signed-in user's id, null while nobody is signed in. */
    static String currentUserId() {
        return INSTANCE.isLoggedIn() ? INSTANCE.userId : null;
    }

    /** Signs the user in: the name and session change, and the listeners hear of it. */
    void signIn(String newUserId, String newUserName, String newSid, String newPassword) {
        String oldName;
        String oldSid;
        synchronized (this) {
            oldName = userName;
            oldSid = sid;
            userId = newUserId;
            userName = newUserName;
            name = newUserName;
            sid = newSid;
            password = newPassword;
            signValid = newSid;
        }
        notifyChanged(oldName, newUserName, oldSid, newSid);
    }

    /** Signs the user out: back to the anonymous user. */
    void signOut() {
        String oldName;
        String oldSid;
        synchronized (this) {
            oldName = userName;
            oldSid = sid;
            userId = null;
            userName = null;
            name = null;
            sid = null;
            password = null;
            signValid = null;
            flags = "";
            // The user's bound mobile and mail (the trading login's account query set them) go too.
            mobile = null;
            email = null;
        }
        notifyChanged(oldName, null, oldSid, null);
    }

    private void notifyChanged(String oldName, String newName, String oldSid, String newSid) {
        List<Object> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (Object l : copy) {
            if (l instanceof UserChangeListener) {
                UserChangeListener listener = (UserChangeListener) l;
                if (!equal(oldName, newName)) {
                    listener.onNameChanged(oldName, newName);
                }
                if (!equal(oldSid, newSid)) {
                    listener.onSidChanged(oldSid, newSid);
                }
            }
        }
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Adds a listener; one that is not multiable takes the place of those under its name. */
    public void addListener(Object listener) {
        synchronized (listeners) {
            if (listener == null || listeners.contains(listener)) {
                return;
            }
            if (listener instanceof UserChangeListener && !((UserChangeListener) listener).isMultiable()) {
                String license = ((UserChangeListener) listener).getUserLicense();
                for (Iterator<Object> it = listeners.iterator(); it.hasNext(); ) {
                    Object other = it.next();
                    if (other instanceof UserChangeListener
                            && equal(license, ((UserChangeListener) other).getUserLicense())) {
                        it.remove();
                    }
                }
            }
            listeners.add(listener);
        }
    }

    public void removeListener(Object listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void addUserChangeListener(Object listener) {
        addListener(listener);
    }

    public void removeUserChangeListener(Object listener) {
        removeListener(listener);
    }

    public void addUserInfoListener(Object listener) {
        addListener(listener);
    }

    public void removeUserInfoListener(Object listener) {
        removeListener(listener);
    }

    public synchronized boolean isLoggedIn() {
        return userId != null && sid != null;
    }

    /** Nobody has signed in: the app runs as a temporary, anonymous guest. */
    public boolean isTemporary() {
        return !isLoggedIn();
    }

    public boolean isTemporaryUser() {
        return isTemporary();
    }

    public boolean isTemp() {
        return isTemporary();
    }

    public boolean isAnonymous() {
        return isTemporary();
    }

    public boolean isGuest() {
        return isTemporary();
    }

    /** {@link #isTemporary()} under its short name. */
    public boolean f() {
        return isTemporary();
    }

    public boolean isZoneUser() {
        return zoneUser;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getUserName() {
        return userName;
    }

    public synchronized String getName() {
        return name;
    }

    public String getAccount() {
        return getUserName();
    }

    public synchronized String getSessionId() {
        return sid;
    }

    public synchronized String getSignValid() {
        return signValid;
    }

    public synchronized String getPassword() {
        return password;
    }

    public synchronized String getMobile() {
        return mobile;
    }

    public synchronized void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return getMobile();
    }

    public String getPhoneNumber() {
        return getMobile();
    }

    /** The phone number, under its short name. */
    public String h() {
        return getMobile();
    }

    public void setPhoneNumber(String phone) {
        setMobile(phone);
    }

    public synchronized String getMobilePassword() {
        return mobilePassword;
    }

    public synchronized String getEmail() {
        return email;
    }

    public synchronized void setEmail(String email) {
        this.email = email;
    }

    public synchronized String getAreaCode() {
        return areaCode;
    }

    /** The user's permission flags, one character a permission ('1' granted). */
    public synchronized String getFlags() {
        return flags;
    }

    public String getPermissionFlags() {
        return getFlags();
    }

    /** The permission flags, under their short name. */
    public String e() {
        return getFlags();
    }

    synchronized void setFlags(String flags) {
        this.flags = flags != null ? flags : "";
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", userName=" + userName + ", temporary=" + isTemporary() + "}";
    }
}
