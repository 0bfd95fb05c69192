package com.privaria.easyplay.bean.rom;

/**
 * A game screenshot as the game server sends it: the element address holds its full URL.
 */
public class OnlinePicture {

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
