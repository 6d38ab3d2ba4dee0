package com.melsabex.assistant.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs a command in a shell process ("su" when asRoot, else "sh").
 */
public class ShellCommander {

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
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(asRoot ? "su" : "sh");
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
