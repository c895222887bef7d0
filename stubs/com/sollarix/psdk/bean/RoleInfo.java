// Stand-in for the channel SDK's role bean (com.sollarix.psdk): only what the project calls.
package com.sollarix.psdk.bean;

public class RoleInfo {
    private int dataType;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final long fightCapacity;
    private final String familyName;
    private final String roleMoney;
    private final int vipLevel;
    private final long createTime;

    public RoleInfo(int dataType, String serverId, String serverName, String roleId, String roleName, int roleLevel,
                    long fightCapacity, String familyName, String roleMoney, int vipLevel, long createTime) {
        this.dataType = dataType;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.fightCapacity = fightCapacity;
        this.familyName = familyName;
        this.roleMoney = roleMoney;
        this.vipLevel = vipLevel;
        this.createTime = createTime;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public String toString() {
        return "RoleInfo{dataType=" + dataType + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", fightCapacity=" + fightCapacity + ", familyName=" + familyName + ", roleMoney=" + roleMoney
                + ", vipLevel=" + vipLevel + ", createTime=" + createTime + "}";
    }
}
