/*
 * STAND-IN for the installer host: the short runner that does the host's part. It is not the host
 * product. See README.md, "Stand-ins".
 */
package stubs;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Usage: Runner [-uninstall] CLASS [NAME=value ...]
 * Creates CLASS, gives it the variables and calls it as the host would: an action's install() (or
 * uninstall()), a rule's evaluateRule(), a console action's setup() and executeConsoleAction(), a
 * panel's setupUI() in a frame whose Previous and Next call okToGoPrevious() and okToContinue().
 * Then it prints the variables.
 */
public class Runner {
    public static void main(String[] args) throws Exception {
        boolean uninstall = args.length > 0 && args[0].equals("-uninstall");
        int first = uninstall ? 1 : 0;
        if (args.length <= first) {
            System.err.println("Usage: Runner [-uninstall] CLASS [NAME=value ...]");
            System.exit(2);
        }
        Class<?> type = Class.forName(args[first]);
        JFrame frame = CustomCodePanel.class.isAssignableFrom(type) ? new JFrame(type.getSimpleName()) : null;
        if (frame != null) {
            frame.setFont(new Font("Dialog", Font.PLAIN, 12));
        }
        InstallerProxy proxy = frame != null ? new CustomCodePanelProxy(frame)
                : CustomCodeConsoleAction.class.isAssignableFrom(type) ? new CustomCodeConsoleProxy()
                : uninstall ? new UninstallerProxy() : new InstallerProxy();
        for (int i = first + 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            proxy.setVariable(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        Object code = type.getDeclaredConstructor().newInstance();
        if (code instanceof CustomCodeAction action) {
            try {
                if (uninstall) {
                    action.uninstall((UninstallerProxy) proxy);
                } else {
                    action.install(proxy);
                }
            } catch (NonfatalInstallException e) {
                System.out.println("Nonfatal install exception: " + e.getMessage());
            }
        } else if (code instanceof CustomCodeRule rule) {
            System.out.println("evaluateRule() = " + rule.evaluateRule());
        } else if (code instanceof CustomCodeConsoleAction console) {
            try {
                if (console.setup()) {
                    console.executeConsoleAction();
                }
            } catch (PreviousRequestException e) {
                System.out.println("Previous step requested");
            }
        } else if (code instanceof CustomCodePanel panel) {
            showPanel(panel, (CustomCodePanelProxy) proxy, frame);
        }
        for (Map.Entry<String, Object> e : proxy.getVariables().entrySet()) {
            System.out.println(e.getKey() + "=" + e.getValue());
        }
        System.exit(proxy.getAbortStatus() == null ? 0 : 1);
    }

    /** Shows the panel until Previous or Next is accepted by it. */
    private static void showPanel(CustomCodePanel panel, CustomCodePanelProxy proxy, JFrame frame) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(() -> {
            panel.setupUI(proxy);
            JButton previous = new JButton("Previous");
            JButton next = new JButton("Next");
            previous.addActionListener(e -> {
                if (panel.okToGoPrevious()) {
                    done.countDown();
                }
            });
            next.addActionListener(e -> {
                if (panel.okToContinue()) {
                    done.countDown();
                }
            });
            JPanel buttons = new JPanel();
            buttons.add(previous);
            buttons.add(next);
            frame.setTitle(panel.getTitle());
            frame.add(panel, BorderLayout.CENTER);
            frame.add(buttons, BorderLayout.SOUTH);
            frame.setSize(600, 440);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setVisible(true);
        });
        done.await();
        SwingUtilities.invokeAndWait(frame::dispose);
    }
}
