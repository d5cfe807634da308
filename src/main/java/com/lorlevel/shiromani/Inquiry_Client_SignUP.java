package com.lorlevel.shiromani;

/**
 * Creates a new inquiry owned by the signed-in employee: the create counterpart of
 * Edit_Inquiry_Client_SignUP. Date of birth and address are optional here.
 */
public class Inquiry_Client_SignUP extends Client_SignUP {

    @Override
    protected String isClient() {
        return "inquiry";
    }

    @Override
    protected String imageName() {
        return "inqid0.jpg";
    }

    @Override
    protected boolean checkDobAndAddress() {
        return false;
    }
}
