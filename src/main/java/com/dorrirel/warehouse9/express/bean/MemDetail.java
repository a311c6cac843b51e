/*
 * Database-mapped member profile stored in table MemDetail: names, avatar, birthday as a long, sex
 * as an int, contact and region strings, QR code URL, password flag and WeChat login info.
 */
package com.dorrirel.warehouse9.express.bean;

import com.dorrirel.library.db.annotation.Column;
import com.dorrirel.library.db.annotation.Table;

import java.io.Serializable;

@Table(name = "MemDetail")
public class MemDetail implements Serializable {
    /**
     * openId is the key column with autoGen set to false, unlike KeyLabel's int id, which leaves
     * autoGen at its default.
     */
    @Column(autoGen = false, isId = true, name = "openId")
    public String openId;
    @Column(name = "authToken")
    public String authToken;
    @Column(name = "nickName")
    public String nickName;
    @Column(name = "realName")
    public String realName;
    @Column(name = "avatarImage")
    public String avatarImage;
    @Column(name = "birthDay")
    public long birthDay;
    @Column(name = "sex")
    public int sex;
    @Column(name = "mobile")
    public String mobile;
    @Column(name = "email")
    public String email;
    @Column(name = "province")
    public String province;
    @Column(name = "city")
    public String city;
    @Column(name = "area")
    public String area;
    @Column(name = "qrcodeUrl")
    public String qrcodeUrl;
    //    1:未验证,0:验证成功
    @Column(name = "hasPwd")
    public int hasPwd;
    @Column(name = "wxLoginInfo")
    public String wxLoginInfo;
}
