/*
 * Checks the dommgr domain data types by building each one in memory, turning it into a string or
 * JSON text and asserting on single members of the result. Round trips go through
 * JSONUtils.convertToJSON with no name and indent 0, so the text is the value's own compact
 * object, and a JSONUtils.JReader over that text feeds decodeJSON of a fresh instance. The clone
 * tests change the clone afterwards, to show that the original keeps its own collections. Each
 * test builds its own objects, so no state is shared between them.
 */
package com.dallara.situate.dommgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.PrincipalName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class DomainDataTest
{
    @Test
    void roleDataToStringWritesMembersAndPolicies()
    {
        RoleData role = new RoleData("ops", "Operators",
                                     new ArrayList<>(List.of(new PrincipalName("alice"), new PrincipalName("bob"))));
        role.getPolicies().add(new Policy("canDeploy", true));
        role.getPolicies().add(new Policy("site", "north"));
        // A principal with a password token is added so that the last assertion can check that the
        // token text does not reach the string form.
        role.getPrincipals().add(new UserData2.PrincipalNameAndPasswordToken(new PrincipalName("alice"), "secret"));

        JSONObject json = new JSONObject(role.toString());

        assertEquals("ops", json.getString("name"));
        // Index 1 is bob, so the members array keeps the constructor's order: alice, then bob.
        assertEquals("bob", json.getJSONArray("members").getJSONObject(1).getString("name"));
        // The second policy was built from a string, so it is written with kind KIND_STRING and
        // its value as text.
        assertEquals(Policy.KIND_STRING, json.getJSONArray("policies").getJSONObject(1).getInt("kind"));
        assertEquals("north", json.getJSONArray("policies").getJSONObject(1).getString("value"));
        assertFalse(role.toString().contains("secret"));
    }

    @Test
    void policyEqualsAndClone() throws Exception
    {
        Policy policy = new Policy("site", "north");
        Policy clone = (Policy) policy.clone();

        assertEquals(policy, clone);
        assertNotSame(policy, clone);
        assertNotEquals(policy, new Policy("site", "south"));
        // Policies with the same name but different boolean values are unequal, so equality looks
        // at the value as well as the name.
        assertNotEquals(new Policy("site", true), new Policy("site", false));
    }

    @Test
    void userData2DecodesWhatItEncodesAndClonesDeeply() throws Exception
    {
        UserData2 user = new UserData2();
        user.setId("u1");
        user.setName("alice");
        user.setDescription("Alice");
        user.setOrg("north");
        user.setDefaultGroup("ops");
        user.setAcl(new Acl());
        user.getAcl().put("admins", "rw");
        user.getUserInfo().put("mail", "alice@example.org");
        user.getForeignIDs().put("ldap", "uid=alice");
        user.getPrincipals().add(new UserData2.PrincipalNameAndPasswordToken(new PrincipalName("alice"), "t0k3n"));
        user.getPrincipals().get(0).setPreferFirst(true);
        // A list of principals prints as the principal names only, without their tokens.
        assertEquals("[alice]", user.getPrincipals().toString());

        UserData2 read = new UserData2();
        read.decodeJSON(new JSONUtils.JReader(JSONUtils.convertToJSON(0, null, user)));
        // The decoded user must equal the written one as a whole, and the preferFirst flag of its
        // principal must survive the trip.
        assertEquals(user, read);
        assertEquals("north", read.getOrg());
        assertEquals(user.getForeignIDs(), read.getForeignIDs());
        assertTrue(read.getPrincipals().get(0).isPreferFirst());

        UserData2 clone = (UserData2) user.clone();
        assertEquals(user, clone);
        // Changing the clone's user info and principals must leave the original untouched, and
        // foreignIDs must be a separate map, so clone copies these collections instead of sharing
        // them.
        clone.getUserInfo().put("mail", "other");
        clone.getPrincipals().clear();
        assertEquals("alice@example.org", user.getUserInfo().getAttribute("mail"));
        assertEquals(1, user.getPrincipals().size());
        assertNotSame(user.getForeignIDs(), clone.getForeignIDs());
    }

    @Test
    void userPreferencesReadBackWhatTheyWrite() throws Exception
    {
        UserPreferences prefs = new UserPreferences();
        prefs.setPreference("theme", "dark\nblue");

        UserPreferences read = new UserPreferences();
        read.decodeJSON(new JSONUtils.JReader(JSONUtils.convertToJSON(0, null, prefs)));

        // A newline written into a preference is read back as a single space, so "dark\nblue"
        // returns as "dark blue".
        assertEquals("dark blue", read.getPreference("theme"));
        assertEquals(prefs.getAllPreferences(), read.getAllPreferences());
    }

    @Test
    void userPasswordChangesWriteEachChangeWithoutPassword() throws Exception
    {
        UserPasswordChanges.UserPasswordChange change = new UserPasswordChanges.UserPasswordChange();
        change.setAuthService("ldap");
        change.setPasswordToken("tok");
        change.setObject("obj".getBytes());
        change.setPassword("pw".toCharArray());
        UserPasswordChanges changes = new UserPasswordChanges();
        changes.getPasswordChanges().add(change);
        changes.getPasswordChanges().add(new UserPasswordChanges.UserPasswordChange());

        JSONArray all = new JSONObject(JSONUtils.convertToJSON(0, null, changes)).getJSONArray("passwordChanges");
        JSONObject json = all.getJSONObject(0);

        assertEquals("ldap", json.getString("authService"));
        assertEquals("tok", json.getString("passwordToken"));
        assertEquals("obj", json.getString("object"));
        // The password char array is not written, while the token and the object bytes are; the
        // bytes come back as the text "obj".
        assertFalse(json.has("password"));
        // The second change has nothing set, so its object member has no value.
        assertTrue(all.getJSONObject(1).isNull("object"));
    }

    @Test
    void userDataPrincipalNamesSplitAndJoin()
    {
        UserData user = new UserData();
        // The comma-separated text is split with case kept, so alice and ALICE@EXAMPLE stay two
        // distinct names.
        user.setPrincipalNames("alice,ALICE@EXAMPLE");

        assertEquals(Arrays.asList(new PrincipalName("alice"), new PrincipalName("ALICE@EXAMPLE")),
                     user.getPrincipalNameList());

        user.setPrincipalNameList(List.of(new PrincipalName("bob"), new PrincipalName("b2")));
        // Joining puts a bare comma between names, with no spaces.
        assertEquals("bob,b2", user.getPrincipalNames());
        user.setPrincipalNameList(List.of());
        assertEquals(List.of(), user.getPrincipalNameList());
    }

    @Test
    void graphNameInfoNamesProjectsAndReleases()
    {
        GraphNameInfo info = new GraphNameInfo();
        info.addProject("p1", "Payroll");
        // A tag is appended in square brackets, and an empty tag adds nothing; an unknown release
        // id gives an empty string, not null.
        info.addRelease("r1", "R1", "beta");
        info.addRelease("r2", "R2", "");

        assertEquals("Payroll", info.getProjectName("p1"));
        assertEquals("R1 [beta]", info.getReleaseNameAndTag("r1"));
        assertEquals("R2", info.getReleaseNameAndTag("r2"));
        assertEquals("", info.getReleaseNameAndTag("r3"));
    }
}
