/*
 * Stand-in de la API externa de ventas (no es la API real): un servidor local, solo con los
 * endpoints que el servicio llama, que calcula sus respuestas a partir de stubs/datos.txt.
 *
 * Uso: java stubs/ApiVentasStub.java [puerto=8089] [archivo=stubs/datos.txt]
 * Usuario y clave: API_USERNAME / API_PASSWORD, por defecto los de application.properties.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ApiVentasStub {

    record Empleado(long id, String cedula, String usuario, String nombres) {}
    record Cliente(String vendedor, String codigo, String nombre, String identificacion) {}
    record Factura(String cliente, String numero, int cuota, double saldo, LocalDate emision, LocalDate vencimiento) {}

    static final List<Empleado> EMPLEADOS = new ArrayList<>();
    static final List<Cliente> CLIENTES = new ArrayList<>();
    static final List<Factura> FACTURAS = new ArrayList<>();
    static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    static final String USUARIO = System.getenv().getOrDefault("API_USERNAME", "usuario");
    static final String CLAVE = System.getenv().getOrDefault("API_PASSWORD", "clave");
    static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        cargar(Path.of(args.length > 1 ? args[1] : "stubs/datos.txt"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        server.createContext("/api/Autenticacion/Validar", ApiVentasStub::validar);
        server.createContext("/api/Empleado", ex -> get(ex, p -> empleados()));
        server.createContext("/api/ClienteVendedor/byPalabra/", ex -> get(ex, ApiVentasStub::clientes));
        server.createContext("/api/ClienteCartera/byCodigoCliente/", ex -> get(ex, ApiVentasStub::facturas));
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.printf("Stand-in de la API de ventas en http://localhost:%d: %d empleados, %d clientes, %d facturas%n",
                puerto, EMPLEADOS.size(), CLIENTES.size(), FACTURAS.size());
    }

    /** Lee el archivo de datos: una fila por línea, campos separados por '|', '#' comenta. */
    static void cargar(Path archivo) throws IOException {
        for (String linea : Files.readAllLines(archivo, StandardCharsets.UTF_8)) {
            if (linea.isBlank() || linea.startsWith("#")) {
                continue;
            }
            String[] c = linea.split("\\|", -1);
            switch (c[0].trim()) {
                case "EMPLEADO" -> EMPLEADOS.add(new Empleado(Long.parseLong(c[1].trim()), c[2].trim(), c[3].trim(), c[4].trim()));
                case "CLIENTE" -> CLIENTES.add(new Cliente(c[1].trim(), c[2].trim(), c[3].trim(), c[4].trim()));
                case "FACTURA" -> FACTURAS.add(new Factura(c[1].trim(), c[2].trim(), Integer.parseInt(c[3].trim()),
                        Double.parseDouble(c[4].trim()), fecha(c[5]), fecha(c[6])));
                default -> throw new IllegalArgumentException("Línea no reconocida: " + linea);
            }
        }
    }

    /** Una fecha yyyy-MM-dd, o un número de días desde hoy (-40, 0, 15). */
    static LocalDate fecha(String campo) {
        String texto = campo.trim();
        return texto.matches("[+-]?\\d+") ? LocalDate.now().plusDays(Long.parseLong(texto)) : LocalDate.parse(texto);
    }

    /** POST con {"usuario":…,"clave":…}: un token nuevo si coinciden, si no 401. */
    static void validar(HttpExchange ex) throws IOException {
        String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!"POST".equals(ex.getRequestMethod())) {
            responder(ex, 405, "{\"message\":\"Método no permitido\"}");
        } else if (USUARIO.equals(campoJson(cuerpo, "usuario")) && CLAVE.equals(campoJson(cuerpo, "clave"))) {
            String token = UUID.randomUUID().toString();
            TOKENS.add(token);
            responder(ex, 200, "{\"token\":\"" + token + "\"}");
        } else {
            responder(ex, 401, "{\"message\":\"Usuario o clave incorrectos\"}");
        }
    }

    /** Atiende un GET con un token emitido; sin él, 401. */
    static void get(HttpExchange ex, Function<HttpExchange, String> respuesta) throws IOException {
        String autorizacion = ex.getRequestHeaders().getFirst("Authorization");
        if (!"GET".equals(ex.getRequestMethod())) {
            responder(ex, 405, "{\"message\":\"Método no permitido\"}");
        } else if (autorizacion == null || !autorizacion.startsWith("Bearer ") || !TOKENS.contains(autorizacion.substring(7))) {
            responder(ex, 401, "{\"message\":\"No autorizado\"}");
        } else {
            responder(ex, 200, respuesta.apply(ex));
        }
    }

    static String empleados() {
        return EMPLEADOS.stream().map(e -> objeto(Map.of(
                "id", e.id(),
                "cedulaEmpleado", e.cedula(),
                "nombreUsuarioEmpleado", e.usuario(),
                "apellidosNombresEmpleado", e.nombres()))).collect(Collectors.joining(",", "[", "]"));
    }

    /** Clientes del vendedor de la ruta cuyo nombre coincide con NombreApellidoNombreComercial ('%' es cualquier texto). */
    static String clientes(HttpExchange ex) {
        String vendedor = resto(ex, "/api/ClienteVendedor/byPalabra/");
        String palabra = parametros(ex).getOrDefault("NombreApellidoNombreComercial", "%");
        Pattern patron = Pattern.compile(List.of(palabra.split("%", -1)).stream().map(Pattern::quote)
                .collect(Collectors.joining(".*")), Pattern.CASE_INSENSITIVE);
        return CLIENTES.stream()
                .filter(c -> c.vendedor().equals(vendedor) && patron.matcher(c.nombre()).matches())
                .map(c -> objeto(Map.of(
                        "codigo_cliente", c.codigo(),
                        "nombreUsuarioEmpleado", c.vendedor(),
                        "nombreApellidoNombreComercial", c.nombre(),
                        "numeroIdentificacionCliente", c.identificacion())))
                .collect(Collectors.joining(",", "[", "]"));
    }

    /** Facturas del cliente de la ruta si es del vendedor CodigoVendedor; si no, una lista vacía. */
    static String facturas(HttpExchange ex) {
        String codigo = resto(ex, "/api/ClienteCartera/byCodigoCliente/");
        String vendedor = parametros(ex).get("CodigoVendedor");
        boolean delVendedor = CLIENTES.stream().anyMatch(c -> c.codigo().equals(codigo) && c.vendedor().equals(vendedor));
        LocalDate hoy = LocalDate.now();
        return FACTURAS.stream().filter(f -> delVendedor && f.cliente().equals(codigo)).map(f -> {
            long dias = Math.max(0, ChronoUnit.DAYS.between(f.vencimiento(), hoy));
            return objeto(Map.of(
                    "factura", f.numero(),
                    "n_Cuota", f.cuota(),
                    "saldo", f.saldo(),
                    "fechaEmision", f.emision().atStartOfDay().format(FECHA),
                    "fechaVencimiento", f.vencimiento().atStartOfDay().format(FECHA),
                    "diasVencimiento", String.valueOf(dias),
                    "saldovencido", dias > 0 ? f.saldo() : 0.0));
        }).collect(Collectors.joining(",", "[", "]"));
    }

    static String resto(HttpExchange ex, String prefijo) {
        return URLDecoder.decode(ex.getRequestURI().getRawPath().substring(prefijo.length()), StandardCharsets.UTF_8);
    }

    static Map<String, String> parametros(HttpExchange ex) {
        Map<String, String> parametros = new HashMap<>();
        String consulta = ex.getRequestURI().getRawQuery();
        for (String par : consulta == null ? new String[0] : consulta.split("&")) {
            String[] kv = par.split("=", 2);
            parametros.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return parametros;
    }

    static String campoJson(String json, String campo) {
        Matcher m = Pattern.compile("\"" + campo + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : null;
    }

    static String objeto(Map<String, Object> campos) {
        return campos.entrySet().stream().map(e -> texto(e.getKey()) + ":"
                        + (e.getValue() instanceof String s ? texto(s) : e.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }

    static String texto(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void responder(HttpExchange ex, int estado, String json) throws IOException {
        byte[] cuerpo = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(estado, cuerpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(cuerpo);
        }
    }
}
