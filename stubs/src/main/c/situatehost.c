/*
 * Stand-in for the native side of the agent host: it binds each native method of the agent
 * classes, with RegisterNatives, to a thin call into a static Java method of the same name and
 * signature on the host stand-in (com.dallara.situate.stubs.Host), or on the standby stand-in
 * (com.dallara.situate.stubs.Standby) for what a primary sends to its standby. What the calls do is
 * written in Java there.
 */
#include <jni.h>

#define HOST "com/dallara/situate/stubs/Host"
#define STANDBY "com/dallara/situate/stubs/Standby"

#define AGENT "com/dallara/situate/agent/AgentHelper"
#define DOMAIN "com/dallara/situate/agent/DomainHelper"
#define LOG "com/dallara/situate/agent/LogHelper"
#define CI "com/dallara/situate/agent/CiUpdateHelper"
#define MAPPER "com/dallara/situate/agent/asset/AssetMapperHelper"
#define MONITOR "com/dallara/situate/agent/asset/AssetMonitoringHelper"
#define SERVER "com/dallara/situate/ha/PrimaryHaServer"
#define CLIENT "com/dallara/situate/ha/StandbyHaClient"
#define CONNECTION "com/dallara/situate/ha/PrimaryHaConnection"

#define S "Ljava/lang/String;"
#define SS "[Ljava/lang/String;"
#define T(type) "Lcom/dallara/situate/" type ";"

typedef jobject O;

/*
 * X(index, Java class that serves the call, class of the native, name, signature, C return type,
 *   JNI call kind, C parameters, arguments handed on)
 */
#define NATIVES(X) \
  X(0, HOST, AGENT, "setPassword", "(" S S ")V", void, Void, (, O a, O b), (, a, b)) \
  X(1, HOST, AGENT, "getPassword", "(" S ")" S, O, Object, (, O a), (, a)) \
  X(2, HOST, AGENT, "decodePassword", "(" S ")" S, O, Object, (, O a), (, a)) \
  X(3, HOST, AGENT, "setPassword", "(" S S S ")V", void, Void, (, O a, O b, O c), (, a, b, c)) \
  X(4, HOST, AGENT, "getPassword", "(" S S ")" S, O, Object, (, O a, O b), (, a, b)) \
  X(5, HOST, AGENT, "validateLogin", "(" S S ")" SS, O, Object, (, O a, O b), (, a, b)) \
  X(6, HOST, AGENT, "getNativeGroups", "(" S ")" SS, O, Object, (, O a), (, a)) \
  X(7, HOST, AGENT, "getLocalAuthServices", "()" SS, O, Object, (), ()) \
  X(8, HOST, AGENT, "getServesDomain", "()" S, O, Object, (), ()) \
  X(9, HOST, AGENT, "getServerMode", "()" S, O, Object, (), ()) \
  X(10, HOST, AGENT, "getAuthenticates", "()" S, O, Object, (), ()) \
  X(11, HOST, AGENT, "getLicenseValue", "(" S ")" S, O, Object, (, O a), (, a)) \
  X(12, HOST, AGENT, "getLicenseKeys", "()" S, O, Object, (), ()) \
  X(13, HOST, AGENT, "isLicenseExpired", "()Z", jboolean, Boolean, (), ()) \
  X(14, HOST, AGENT, "getLicense", "()" T("Attributes"), O, Object, (), ()) \
  X(15, HOST, AGENT, "setLicense", "(" S ")Z", jboolean, Boolean, (, O a), (, a)) \
  X(16, HOST, AGENT, "getLicenseRequest", "()" T("Attributes"), O, Object, (), ()) \
  X(17, HOST, AGENT, "getServesDirectory", "()" T("Directory"), O, Object, (), ()) \
  X(18, HOST, AGENT, "loginServiceUser", "(" S ")" T("Principal"), O, Object, (, O a), (, a)) \
  X(19, HOST, AGENT, "notifyRuleSetAddOrChange", "(" T("alert/RuleSet") SS ")V", void, Void, (, O a, O b), (, a, b)) \
  X(20, HOST, AGENT, "notifyRuleSetRemoved", "(" S S SS ")V", void, Void, (, O a, O b, O c), (, a, b, c)) \
  X(21, HOST, AGENT, "registerRuleHelper", "(" T("agent/RuleHelper") ")V", void, Void, (, O a), (, a)) \
  X(22, HOST, AGENT, "setLastTick", "(J)V", void, Void, (, jlong a), (, a)) \
  X(23, HOST, AGENT, "addStatRow", "(II" S "[Ljava/lang/Object;)V", void, Void, (, jint a, jint b, O c, O d), (, a, b, c, d)) \
  X(24, HOST, AGENT, "startStatEntry", "()V", void, Void, (), ()) \
  X(25, HOST, AGENT, "endStatEntry", "()V", void, Void, (), ()) \
  X(26, HOST, AGENT, "setReady", "(Z)V", void, Void, (, jboolean a), (, a)) \
  X(27, HOST, AGENT, "getHostname", "()" S, O, Object, (), ()) \
  X(28, HOST, AGENT, "addShutdownHandler", "(" T("agent/ShutdownHandler") ")V", void, Void, (, O a), (, a)) \
  X(29, HOST, AGENT, "getSituateProperty", "(" S ")" S, O, Object, (, O a), (, a)) \
  X(30, HOST, AGENT, "getSituateProperties", "()" T("AnyMap"), O, Object, (), ()) \
  X(31, HOST, AGENT, "addSituatePropertiesListener", "(" T("agent/SituatePropertiesListener") ")V", void, Void, (, O a), (, a)) \
  X(32, HOST, AGENT, "reportStatus", "(I" S ")V", void, Void, (, jint a, O b), (, a, b)) \
  X(33, HOST, AGENT, "setThreadMap", "(" S ")V", void, Void, (, O a), (, a)) \
  X(34, HOST, DOMAIN, "updateCert", "(" S S ")" S, O, Object, (, O a, O b), (, a, b)) \
  X(35, HOST, DOMAIN, "add", "(" S S S S ")" S, O, Object, (, O a, O b, O c, O d), (, a, b, c, d)) \
  X(36, HOST, DOMAIN, "remove", "(" S S S S ")V", void, Void, (, O a, O b, O c, O d), (, a, b, c, d)) \
  X(37, HOST, DOMAIN, "registerIdentifyHelper", "(" T("agent/IdentifyHelper") ")V", void, Void, (, O a), (, a)) \
  X(38, HOST, LOG, "addLog", "(" S ")V", void, Void, (, O a), (, a)) \
  X(39, HOST, CI, "addCiUpdateListener", "(" T("agent/CiUpdateListener") ")V", void, Void, (, O a), (, a)) \
  X(40, HOST, MAPPER, "setAssetMapper", "(" T("AssetMapper") ")V", void, Void, (, O a), (, a)) \
  X(41, HOST, MONITOR, "startAssetMonitor", "(" S ")V", void, Void, (, O a), (, a)) \
  X(42, HOST, MONITOR, "stopAssetMonitor", "(" S ")V", void, Void, (, O a), (, a)) \
  X(43, HOST, SERVER, "createPeer", "()V", void, Void, (), ()) \
  X(44, HOST, SERVER, "sendTimestamp", "(J)V", void, Void, (, jlong a), (, a)) \
  X(45, STANDBY, CLIENT, "createPeer", "()V", void, Void, (), ()) \
  X(46, STANDBY, CONNECTION, "sendOpenFile", "(" S "JZIZ)V", void, Void, (, O a, jlong b, jboolean c, jint d, jboolean f), (, a, b, c, d, f)) \
  X(47, STANDBY, CONNECTION, "sendMkdir", "(" S "I)V", void, Void, (, O a, jint b), (, a, b)) \
  X(48, STANDBY, CONNECTION, "sendWriteFile", "(JI[B)V", void, Void, (, jlong a, jint b, O c), (, a, b, c)) \
  X(49, STANDBY, CONNECTION, "sendCloseFile", "(J)V", void, Void, (, jlong a), (, a)) \
  X(50, STANDBY, CONNECTION, "sendDirectory", "(" S "J" SS S ")V", void, Void, (, O a, jlong b, O c, O d), (, a, b, c, d)) \
  X(51, STANDBY, CONNECTION, "sendRemove", "(" S ")V", void, Void, (, O a), (, a))

#define UNPAREN(...) __VA_ARGS__

static jclass targets[64];
static jmethodID ids[64];

#define THUNK(i, target, cls, name, sig, type, call, params, args) \
  static type f##i(JNIEnv *e, jobject self UNPAREN params) \
  { return (type) (*e)->CallStatic##call##Method(e, targets[i], ids[i] UNPAREN args); }
NATIVES(THUNK)

#define ENTRY(i, target, cls, name, sig, type, call, params, args) \
  { i, target, cls, { name, sig, (void *) f##i } },
static const struct { int i; const char *target, *cls; JNINativeMethod m; } natives[] = {
  NATIVES(ENTRY)
};

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
  JNIEnv *e;

  if ((*vm)->GetEnv(vm, (void **) &e, JNI_VERSION_1_8) != JNI_OK)
    return JNI_ERR;

  for (unsigned n = 0; n < sizeof natives / sizeof natives[0]; n++)
  {
    int i = natives[n].i;
    jclass cls = (*e)->FindClass(e, natives[n].cls);
    jclass target = (*e)->FindClass(e, natives[n].target);

    if (cls == NULL || target == NULL)
      return JNI_ERR;
    targets[i] = (*e)->NewGlobalRef(e, target);
    ids[i] = (*e)->GetStaticMethodID(e, target, natives[n].m.name, natives[n].m.signature);
    if (ids[i] == NULL || (*e)->RegisterNatives(e, cls, &natives[n].m, 1) != 0)
      return JNI_ERR;
  }
  return JNI_VERSION_1_8;
}
