/*
 * Turns a snippet of Java statements into a method and runs it at run time. execute wraps the
 * snippet in a class named after the source component. saveSource writes that class to a fresh
 * temporary directory, and compileSource compiles it there with the system Java compiler. runClass
 * then loads the class file through a new class loader and calls its doit method with the
 * component's layered pane. The helpers must run in this order because each one uses the path the
 * one before it returns.
 */
package editor;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.lang.model.SourceVersion;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public class CodeExecutor {

    public static void execute(DOOCSComponent sourceComp, String sourceCode) throws Exception {
        // The pane found here is the argument that runClass later passes to doit, so the snippet
        // works on it as rootPane.
        DOOCSLayeredPane bgPane = DOOCSParameter.getLastLayeredPane(sourceComp);
        String className = sourceComp.getName();
        // The component name becomes both the class name and the .java file name, so it must be a
        // single legal Java identifier. For example, "Panel1" passes, while "a.b" (qualified) and
        // "class" (a keyword) are rejected.
        if (className == null || !SourceVersion.isName(className) || className.contains(".")) {
            throw new IllegalArgumentException("Invalid class name: " + className);
        }
        // The snippet becomes the body of doit, so it may use rootPane and the imported packages.
        // A snippet that is not a valid sequence of statements fails at compilation.
        sourceCode = 
                "import JalveZo.*;\n"
                + "import java.awt.Color;\n"
                + "import runtime.jdddPanel;\n"
                + "import ttf.doocs.clnt.*;\n"
                + "public class " + className + "{ \n"
                + " public void doit (DOOCSLayeredPane rootPane) { \n"
                + sourceCode
                + "\n }\n"
                + "}";
        Path javaFile = saveSource(className, sourceCode);
        Path classFile = compileSource(className, javaFile);
        runClass(bgPane, className, classFile);
    }

    private static Path saveSource(String className, String source) throws IOException {
        String tmpProperty = System.getProperty("java.io.tmpdir");
        // Each call gets a new, uniquely named directory, so repeated runs under the same class
        // name do not overwrite one another's files.
        Path sourceDir = Files.createTempDirectory(Paths.get(tmpProperty), className);
        Path sourcePath = sourceDir.resolve(className + ".java");
        Files.write(sourcePath, source.getBytes(StandardCharsets.UTF_8));
        return sourcePath;
    }

    private static Path compileSource(String className, Path javaFile) {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        // With null streams the compiler uses the process's standard streams, so its diagnostics
        // appear wherever System.out and System.err are routed. A nonzero status means compilation
        // failed.
        if (compiler.run(null, null, null, javaFile.toFile().getAbsolutePath()) != 0) {
            throw new RuntimeException("compilation of " + className + ".java Failed\nSee jddd Java Console for additional info.");
        }
        // Without a -d option javac writes the class file next to its source, so the class path is
        // derived from the source directory.
        return javaFile.getParent().resolve(className + ".class");
    }

    private static  void runClass(DOOCSLayeredPane bgPane, String className, Path javaClass) throws MalformedURLException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException {
        URL classUrl = javaClass.getParent().toFile().toURI().toURL();
        // The class directory is the loader's only URL. The generated class has no package, so
        // loadClass finds it by its bare name.
        URLClassLoader classLoader = URLClassLoader.newInstance(new URL[] { classUrl });
        Class<?> thisClass = classLoader.loadClass(className);
        Class[] params = new Class[]{DOOCSLayeredPane.class};
        Object paramsObj[] = new Object[]{bgPane};
        // The generated class declares no constructor, so the implicit no-argument one is used.
        // doit is then looked up by its exact DOOCSLayeredPane parameter.
        Object iClass = thisClass.getDeclaredConstructor().newInstance();
        Method thisMethod = thisClass.getDeclaredMethod("doit", params);
        // Any exception the snippet throws reaches the caller wrapped in an
        // InvocationTargetException.
        thisMethod.invoke(iClass, paramsObj);      
    }
    
}
