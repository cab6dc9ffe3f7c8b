package com.quavizo.sdk.model;

/**
 * A role or game data report: the player, the server and the role.
 */
public class GameDataParams {
    private String username;
    private String token;
    /**
     * serverid, game_level and op are posted as decimal text; a value never set goes as "0".
     */
    private int serverid;
    private String servername;
    /**
     * The underscored names match the form keys that TsGameSDKApi.fields posts.
     */
    private String role_id;
    private String role_name;
    private int game_level;
    private int op;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getServerid() {
        return serverid;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getGame_level() {
        return game_level;
    }

    public void setGame_level(int game_level) {
        this.game_level = game_level;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }
}
