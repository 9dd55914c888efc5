/*
 * Holds a list of password-change records and writes it as JSON through the JSONSupport builder.
 * The outer encodeJSON hands the whole list to the builder under "passwordChanges". Each nested
 * record writes its auth service, token and byte object. The password char array is never written.
 */
package com.dallara.situate.dommgr;

import com.dallara.situate.JSONException;
import com.dallara.situate.JSONSupport;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class UserPasswordChanges implements Serializable, JSONSupport
{
    public static final long serialVersionUID = -7855289128122674253L;

    /**
     * Starts as an empty list rather than null, so encoding a fresh instance writes an empty list
     * unless setPasswordChanges is later given null.
     */
    private ArrayList<UserPasswordChange> passwordChanges = new ArrayList<UserPasswordChange>();

    /**
     * Returns the live list, so adding to it changes what encodeJSON writes.
     */
    public ArrayList<UserPasswordChange> getPasswordChanges()
    {
      return passwordChanges;
    }

    public void setPasswordChanges(ArrayList<UserPasswordChange> passwordChanges)
    {
      this.passwordChanges = passwordChanges;
    }

    public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder builder) throws NoJSONMappingException {
       // The object must be opened before any key is appended; endObject in the chained call
       // closes it and yields the builder.
       builder.startObject();
       return builder.append("passwordChanges", passwordChanges).endObject();
    }
    public JSONUtils.JReader decodeJSON(JSONUtils.JReader reader) throws JSONException {
      return null;
    }

    public static class UserPasswordChange implements Serializable, JSONSupport
    {
        public static final long serialVersionUID = 1626080594323501969L;
        
        private String authService;
        private String passwordToken;
        /**
         * Kept only for the deprecated accessors; encodeJSON leaves it out of the output.
         */
        private char[] password;
        private byte[] object;

        public String getPasswordToken()
        {
          return passwordToken;
        }

        public void setPasswordToken(String passwordToken)
        {
          this.passwordToken = passwordToken;
        }

        @Deprecated
        public char[] getPassword()
        {
          return password;
        }

        @Deprecated
        public void setPassword(char[] password)
        {
          this.password = password;
        }

        public String getAuthService()
        {
          return authService;
        }

        public void setAuthService(String authService)
        {
          this.authService = authService;
        }

        public byte[] getObject() {
          return object;
        }

        public void setObject(byte[] object) {
          this.object = object;
        }

        public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder builder) throws NoJSONMappingException {
           builder.startObject();
           // The bytes are written as UTF-8 text; an object never set is written as null.
           return builder.append("authService", authService).append("passwordToken", passwordToken)
                 .append("object", object == null ? null : new String(object, StandardCharsets.UTF_8)).endObject();
        }
        public JSONUtils.JReader decodeJSON(JSONUtils.JReader reader) throws JSONException {
          return null;
        }
    }
}
