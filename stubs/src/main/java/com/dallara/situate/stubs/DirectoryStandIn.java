package com.dallara.situate.stubs;

import com.dallara.situate.DirName;
import com.dallara.situate.Directory;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.ReleaseInstanceId;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the directory server, which commands other machines: it prints each call and
 * answers from the call itself. The release operations give the release instance the filters or
 * the target name; start, stop, bounce and the patches give the call's text.
 */
class DirectoryStandIn implements Directory
{
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    public Object executeWait(DirName target, String method, Object[] args, long timeout)
        throws DirectoryException
    {
        String call = target + " " + method + " " + Arrays.deepToString(args);

        System.out.println("directory: " + call);

        switch (method)
        {
            case "assemble":
            case "assembleAndDeploy":
            case "all":
                return new ReleaseInstanceId(args[0] + "/" + args[1] + "/" + args[2], (String) args[0],
                                             (String) args[1], (String) args[2]);
            case "initiate":
            case "deploy":
            case "deployAndInitiate":
                Map<String, String> f = new HashMap<String, String>();
                for (Matcher m = FIELD.matcher(target.toString()); m.find();)
                {
                    f.put(m.group(1), m.group(2));
                }
                return new ReleaseInstanceId(f.get("name"), f.get("projectId"), f.get("releaseId"),
                                             f.get("environment"));
            case "start":
            case "stop":
            case "bounce":
            case "patchArtifact":
            case "patchContainer":
                return call;
            default:
                throw new DirectoryException("No such method: " + method);
        }
    }
}
