package ua.raldara.trim.storage.userlayer;

import ua.raldara.trim.fragments.BaseFragment;

/**
 * Each call builds a new UserReadWrite bound to the fragment's request list. The fragment must be
 * non-null and attached, because its activity is passed on. The doer or client endpoint is chosen
 * later by PreferenceUser.isDoer.
 */
public class UserDataManager {

    /**
     * read user data from memory or from the server
     */
    public static void readClient(BaseFragment bf, NetworkCallBack networkCallBack) {
        UserReadWrite userReadWrite = new UserReadWrite(false, bf);
        userReadWrite.readUser(bf.getActivity(), networkCallBack);
    }

    /**
     * send user data to the server
     */
    public static void writeClient(BaseFragment bf, NetworkCallBack networkCallBack) {
        UserReadWrite userReadWrite = new UserReadWrite(false, bf);
        userReadWrite.writeUser(bf.getActivity(), networkCallBack);
    }

    /**
     * read user data from memory or from the server
     */
    public static void readDoer(BaseFragment bf, NetworkCallBack networkCallBack) {
        UserReadWrite userReadWrite = new UserReadWrite(true, bf);
        userReadWrite.readUser(bf.getActivity(), networkCallBack);
    }

    /**
     * send user data to the server
     */
    public static void writeDoer(BaseFragment bf, NetworkCallBack networkCallBack) {
        UserReadWrite userReadWrite = new UserReadWrite(true, bf);
        userReadWrite.writeUser(bf.getActivity(), networkCallBack);
    }
}
