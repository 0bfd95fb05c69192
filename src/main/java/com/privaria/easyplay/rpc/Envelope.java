package com.privaria.easyplay.rpc;

/**
 * One remote call and its answer as they travel inside the query element: XStream writes the
 * fields below as the elements action, parameters and result.
 */
public class Envelope {

    private String action;
    private Object[] parameters;
    private Object result;

    public Envelope(String action, Object[] parameters) {
        this.action = action;
        this.parameters = parameters;
    }

    public Object getResult() {
        return result;
    }
}
