/*
 * Validates user-group, policy-group and mode parameters for group-policy API calls, and applies
 * membership changes through the shared managers reached via CoreSettings. Validators throw
 * DbsException with an "[Error] Parameter ..." message on bad input, and return false when an
 * optional value is absent. The user list built by parseUserIdList feeds addUserToUserGroup and
 * removeUserFromUserGroup. These edit each user's group ID list in memory and then save the user
 * configuration once per batch. The policy helpers either change a group's policy list in memory
 * or create and persist a new policy.
 */
package com.ixdaria.obs.api.util;

import com.ixdaria.cbs.CbsException;
import com.ixdaria.obs.api.json.JSONApi;
import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.dbs.DbsException;
import com.ixdaria.obx.cxp.cpf.UserGroup;
import com.ixdaria.obx.cxp.cpf.policy.Policy;
import com.ixdaria.obx.cxp.obs.GroupPolicySettings;
import com.ixdaria.obx.cxp.obs.User;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

public abstract class GroupPolicyUtil extends JSONApi {
   public static final String LOGIN_NAME_PARAM = "LoginName";
   public static final String TYPE_PARAM = "Type";
   public static final String USERS = "Users";
   public static final String USER = "User";
   public static final String POLICY_GROUPS = "PolicyGroups";
   public static final String POLICY_GROUP = "PolicyGroup";
   public static final String BILLING_OPTION = "BillingOption";
   public static final String POLICY_ID_LIST = "PolicyIDList";
   public static final String USER_ID_LIST = "UserIdList";
   public static final String SYSTEM_USER = "system-user";
   public static final String BACKUP_USER = "backup-user";
   public static final String ADD = "A";
   public static final String DELETE = "D";

   /**
    * An optional parameter that is null or empty returns false with no further checks. A mandatory
    * one goes through validateMandatoryParameter first. A present value must then pass the format
    * check and name an existing group that is not a system-user group, and only then is true
    * returned.
    */
   protected boolean validateUserGroupIDParam(String paramName, String userGroupID, boolean mandatory) throws DbsException {
      if (mandatory) {
         validateMandatoryParameter(paramName, userGroupID);
      } else if (userGroupID == null || "".equals(userGroupID)) {
         return false;
      }

      this.validateUserGroupIDLength(userGroupID);
      checkUserGroupID(userGroupID, paramName);
      return true;
   }

   protected boolean validateUserGroupNameParam(String userGroupName) {
      return userGroupName != null && !"".equals(userGroupName);
   }

   /**
    * Returns false when mode is null or empty, and true for exactly "A" or "D". Any other value,
    * including lowercase "a", throws.
    */
   protected boolean validateModeParam(String mode) throws DbsException {
      if (mode != null && !"".equals(mode)) {
         if (!"A".equals(mode) && !"D".equals(mode)) {
            throw new DbsException("[Error] Parameter Mode must either be A or D!");
         }

         return true;
      }

      return false;
   }

   /**
    * Splits on commas with no trimming, so "u1, u2" looks up " u2". Each lookup result is appended
    * in input order, even when it is null.
    */
   protected void parseUserIdList(String userIdList, List<User> users) {
      String[] userIds = userIdList.split(",");

      for(String userId : userIds) {
         users.add(CoreSettings.getUserManager().getUser(userId, true, false, ""));
      }
   }

   /**
    * Every user is updated in memory first, and the user configuration is saved once after the
    * loop, so a whole batch costs a single save.
    */
   protected void addUserToUserGroup(String userGroupID, List<User> users) {
      for(User user : users) {
         this.addUserToUserGroup(userGroupID, user);
      }

      CoreSettings.getUserConfigManager().save();
   }

   /**
    * The ID is put at the head of the list only when it is absent, so repeated calls leave one
    * copy. The user must be non-null here, unlike in the removal path, which skips null entries.
    */
   private void addUserToUserGroup(String userGroupID, User user) {
      GroupPolicySettings settings = user.getGroupPolicySettings();
      LinkedList userGroupIDList = settings.getUserGroupIDList();
      if (!userGroupIDList.contains(userGroupID)) {
         userGroupIDList.addFirst(userGroupID);
         settings.setUserGroupIDList(userGroupIDList);
      }
   }

   protected void removeUserFromUserGroup(String userGroupID, List<User> users) {
      for(User user : users) {
         this.removeUserFromUserGroup(userGroupID, user);
      }

      CoreSettings.getUserConfigManager().save();
   }

   /**
    * Null users are skipped. remove drops only the first occurrence, and an ID not in the list
    * leaves the list unchanged.
    */
   private void removeUserFromUserGroup(String userGroupID, User user) {
      if (user != null) {
         GroupPolicySettings settings = user.getGroupPolicySettings();
         LinkedList userGroupIDList = settings.getUserGroupIDList();
         userGroupIDList.remove(userGroupID);
         settings.setUserGroupIDList(userGroupIDList);
      }
   }

   /**
    * Null and "1" skip the format check. Any other ID must be exactly 13 characters and must parse
    * as a long. For example, "12345" fails the length check and "123456789012a" fails the numeric
    * check.
    */
   private void validateUserGroupIDLength(String userGroupID) throws DbsException {
      if (userGroupID == null || "1".equals(userGroupID)) {
         return;
      }

      if (userGroupID.length() != 13) {
         throw new DbsException("[Error] Parameter UserGroupID, " + userGroupID + " is not 13-digit format!");
      }

      try {
         Long.parseLong(userGroupID);
      } catch (Exception e) {
         throw new DbsException("[Error] Parameter UserGroupID, " + userGroupID + " is not numeric format!");
      }
   }

   /**
    * The group must exist and its user type name must not be "system-user", so only groups of
    * other types pass.
    */
   public static void checkUserGroupID(String userGroupID, String paramName) throws DbsException {
      UserGroup group = CoreSettings.getUserGroupManager().getUserGroup(userGroupID);
      if (null == group) {
         throw new DbsException("[Error] Parameter " + paramName + ", " + userGroupID + " does not exist!");
      } else if ("system-user".equals(group.getUserType().getName())) {
         throw new DbsException("[Error] Parameter " + paramName + ", " + userGroupID + " is not a backup-user Group!");
      }
   }

   /**
    * Applies the same format and existence checks to each array entry in order, and the first
    * failing ID aborts the loop with its exception.
    */
   protected void checkUserGroupIDList(JSONArray userGroupIDs) throws DbsException {
      for(int i = 0; i < userGroupIDs.length(); ++i) {
         String userGroupID = userGroupIDs.getString(i);
         this.validateUserGroupIDLength(userGroupID);
         checkUserGroupID(userGroupID, "UserGroupIDList");
      }
   }

   /**
    * Passes only when the ID is among the policy manager's IDs, and throws for anything else.
    */
   public static void checkPolicyGroupID(String policyGroupID) throws DbsException {
      if (CoreSettings.getPolicyManager().getPolicyIDs().contains(policyGroupID)) {
         return;
      }

      throw new DbsException("[Error] Parameter PolicyGroupID, " + policyGroupID + ", does not exist!");
   }

   protected boolean validateUserIdListParam(String userIdList) {
      return userIdList != null && !"".equals(userIdList);
   }

   /**
    * The group is looked up without a null check, so it must exist. With checkDuplicate false the
    * same ID can be added again at the head. The change stays in memory, because nothing is saved
    * here, and the method returns true whenever it does not throw.
    */
   protected boolean addPolicyGroupToUserGroup(String userGroupID, String policyGroupID, boolean checkDuplicate) throws CbsException {
      UserGroup group = CoreSettings.getUserGroupManager().getUserGroup(userGroupID);
      LinkedList policyIDList = group.getPolicyIDList();
      if (checkDuplicate && policyIDList.contains(policyGroupID)) {
         throw new CbsException("[Error] Parameter PolicyGroupIDList, " + policyGroupID + ", already exists in UserGroupID " + userGroupID + "!");
      }

      policyIDList.addFirst(policyGroupID);
      group.setPolicyIDList(policyIDList);
      return true;
   }

   /**
    * Creates a policy with the given name and owner and stamps both value sets with the current
    * run version. It registers the policy, saves the whole configuration at once, and returns the
    * ID read back from the policy after it was added.
    */
   protected String addPolicy(String name, String owner) {
      Policy policy = new Policy();
      policy.setName(name);
      policy.setOwner(owner);
      policy.getDefaultValues().setMigrationVersion("10.1.0.26");
      policy.getPreemptedValues().setMigrationVersion("10.1.0.26");
      CoreSettings.getPolicyManager().addPolicy(policy);
      CoreSettings.saveConfig();
      return policy.getID();
   }
}
