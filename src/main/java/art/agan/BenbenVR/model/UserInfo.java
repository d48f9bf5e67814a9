/*
 * Serializable user record that combines profile text, fan, follow and like counts, VIP level and
 * expiry, a token and phone details. Every field is public and is filled directly.
 */
package art.agan.BenbenVR.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public int age;
    public String area;
    public String avatarUrl;
    public String backimgUrl;
    public String beautyId;
    public String birth;
    public String busiType;
    public String city;
    public String constellation;
    public String createDate;
    public int fansCnt;
    public int followCnt;
    public int id;
    public String intro;
    public int likeCnt;
    public String loginDate;
    public String mobile;
    public String nickName;
    public String realName;
    public int sex;
    public int source;
    public int status;
    public String telephone;
    public String token;
    public int type;
    public String updateDate;
    public int userId;
    public String vipExpireDate;
    public int vipLevel;
    public String phoneProducer;
    public String phoneType;
    public String wechat;

    /**
     * Returns an empty string for a null avatarUrl; reading the public field directly can still
     * yield null.
     */
    public String getAvatarUrl() {
        return avatarUrl == null? "" : avatarUrl;
    }
}
