/*
 * Holds fixed backend address strings and hands them out through static getters, so callers read
 * the host, image folder and base address from one place; main only prints a message.
 */
package com.api.apiposter;

public class Api_Poster {

    private static String hostU="https://backend.example/api/app/index.php";
    private static String imgURL1="https://backend.example/api/app/profilePic/";
    private static String URLL="https://backend.example";
    public static void main(String[] args) {
        System.out.println("Hello, jar created");
    }

    public static String getHostURL(){
        return hostU;
    }

    public static String getImgURLHost(){
        return  imgURL1;
    }

    public static String getURL()
    {
        return URLL;
    }
}
