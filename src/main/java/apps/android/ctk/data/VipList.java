/*
 * Carries VIP data for a user: whether VIP service is allowed, a list of VipUser, a function name
 * string and a picture string.
 */
package apps.android.ctk.data;

import java.util.List;

public class VipList {

    private boolean allowVipService;

    /**
     * Unlike the other list holders, this list starts null, so callers must check it before
     * iterating.
     */
    private List<VipUser> vipUserList = null;

    private String vipFuncName;


    private String myPic;

    public List<VipUser> getVipUserList() {
        return vipUserList;
    }

    public void setVipUserList(List<VipUser> vipUserList) {
        this.vipUserList = vipUserList;
    }

    public boolean isAllowVipService() {
        return allowVipService;
    }

    public void setAllowVipService(boolean allowVipService) {
        this.allowVipService = allowVipService;
    }


    public String getVipFuncName() {
        return vipFuncName;
    }

    public void setVipFuncName(String vipFuncName) {
        this.vipFuncName = vipFuncName;
    }

    public String getMyPic() {
        return myPic;
    }

    public void setMyPic(String myPic) {
        this.myPic = myPic;
    }
}
