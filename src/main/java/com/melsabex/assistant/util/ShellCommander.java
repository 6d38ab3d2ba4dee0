package com.melsabex.assistant.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs a command in a shell process: the device's su when asRoot, else sh.
 */
public class ShellCommander {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    public static class ShellResult {
        public int code = -1;
        public String output;
        public String errorMsg;

        public boolean isSuccess() {
            return code == 0;
        }
    }

    public static boolean isRootAvailable() {
        return execute("echo root", true).isSuccess();
    }

    public static ShellResult execute(String command, boolean asRoot) {
        ShellResult result = new ShellResult();
        String shell = asRoot ? findSu() : "sh";
        if (shell == null) {
            result.errorMsg = "su not found";
            return result;
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(shell);
            OutputStream os = process.getOutputStream();
            os.write((command + "\nexit\n").getBytes());
            os.close();
            result.output = read(process.getInputStream());
            result.errorMsg = read(process.getErrorStream());
            result.code = process.waitFor();
        } catch (IOException e) {
            result.errorMsg = e.getMessage();
        } catch (InterruptedException e) {
            result.errorMsg = e.getMessage();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    private static String findSu() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return path;
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toString().trim();
    }
}
