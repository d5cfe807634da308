package com.lorlevel.shiromani.test;

/**
 * One row of the client list. The constructor's clientID is kept as clientId and is what the adapter
 * passes on as the client id; flag is used as an image resource id.
 */
public class WorldPopulation {

    private String mobile;
    private String name;
    private String village;
    private String empName;
    private int flag;
    private String userType;
    private int clientId;

    public WorldPopulation(String mobile, String name, String village,
            String empName, int flag, String userType ,int clientID) {
        this.mobile = mobile;
        this.name = name;
        this.village = village;
        this.empName = empName;
        this.flag = flag;
        this.userType = userType;
        this.clientId = clientID;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getName() {
        return this.name;
    }

    public String getVillage() {
        return this.village;
    }

    public String getEmpName() {
        return this.empName;
    }

    public String getUserType() {
        return this.userType;
    }

    public int getFlag() {
        return this.flag;
    }

    public int getClientId() {
        return this.clientId;
    }
    
}
