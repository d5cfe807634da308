package com.lorlevel.shiromani.test;

/**
 * One row of the client list. The constructor's clientID is kept as IIDD and is what the adapter
 * passes on as the client id; flag is used as an image resource id.
 */
public class WorldPopulation {

    private String rank;
    private String country;
    private String population;
    private String empName;
    private int flag;
    private String userType;
    private int IIDD;

    public WorldPopulation(String rank, String country, String population,
            String empName, int flag, String userType ,int clientID) {
        this.rank = rank;
        this.country = country;
        this.population = population;
        this.empName = empName;
        this.flag = flag;
        this.userType = userType;
        this.IIDD = clientID;
    }

    public String getRank() {
        return this.rank;
    }

    public String getCountry() {
        return this.country;
    }

    public String getPopulation() {
        return this.population;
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

    public int getIIDD() {
        return this.IIDD;
    }
    
}
